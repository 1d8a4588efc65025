package com.zalvavel.instrumentedtest.gradleplugin.plugin.locator;

import com.zalvavel.instrumentedtest.gradleplugin.service.AdbPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.service.EspressoVDPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.service.SessionDataManagerImpl;
import com.zalvavel.instrumentedtest.gradleplugin.service.XCVDPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.service.XcPluginService;
import com.zalvavel.instrumentedtest.gradleplugin.utils.CustomProgressLoggerFactory;
import com.zalvavel.instrumentedtest.managementservice.api.management.impl.AdbTestManagementApiServiceFactory;
import com.zalvavel.instrumentedtest.managementservice.api.management.impl.XcTestManagementApiServiceFactory;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Hands out the plugin services from one Spring application context, created on first use, which
 * injects their @Autowired collaborators. Each service is a singleton; each one that needs a
 * session data manager gets its own.
 */
public class PluginServiceLocator {

    /**
     * Guarded by the class lock in getInstance and never reset, so one context serves every later
     * call.
     */
    private static PluginServiceLocator instance;

    private final AnnotationConfigApplicationContext context;

    private PluginServiceLocator() {
        context = new AnnotationConfigApplicationContext();
        // Gradle runs the plugin in its own class loader, which need not be the thread's.
        context.setClassLoader(PluginServiceLocator.class.getClassLoader());

        context.registerBean(CustomProgressLoggerFactory.class);
        context.registerBean(AdbTestManagementApiServiceFactory.class);
        context.registerBean(XcTestManagementApiServiceFactory.class);
        // Without the prototype scope the four services would share one session data manager and
        // its state.
        context.registerBean(SessionDataManagerImpl.class, beanDefinition -> beanDefinition.setScope(BeanDefinition.SCOPE_PROTOTYPE));

        context.registerBean(AdbPluginService.class);
        context.registerBean(XcPluginService.class);
        context.registerBean(EspressoVDPluginService.class);
        context.registerBean(XCVDPluginService.class);
        // Comes after every registration: it creates the singleton services and injects their
        // collaborators; this context cannot be refreshed a second time.
        context.refresh();
    }

    public static synchronized PluginServiceLocator getInstance() {
        if (instance == null) {
            instance = new PluginServiceLocator();
        }
        return instance;
    }

    /**
     * The Android real-device service.
     */
    public IPluginService locateAdbPluginService() {
        // A lookup by concrete class; the same instance on every call.
        return context.getBean(AdbPluginService.class);
    }

    /**
     * The iOS real-device service.
     */
    public IPluginService locateXcPluginService() {
        return context.getBean(XcPluginService.class);
    }

    public IPluginService locateEspressoVDPluginService() {
        return context.getBean(EspressoVDPluginService.class);
    }

    public IPluginService locateXCVDPluginService() {
        return context.getBean(XCVDPluginService.class);
    }
}
