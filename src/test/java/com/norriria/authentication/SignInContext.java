/*
 * Builds Spring contexts for tests. create copies the given settings, points the authenticator URL
 * at the CloudStandIn's HTTP address, registers the lookup, HTTP client factory and authenticator
 * beans plus any extra client classes, and then refreshes. operator first registers an operator
 * user with the standIn's sign-in service, then passes that user's offline token and the reporting
 * operator URL to create as settings.
 */
package com.norriria.authentication;

import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.SpringLookupServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import standin.CloudStandIn;

/**
 * A Spring context with the sign-in beans and the given clients, its settings pointing at the
 * stand-in.
 */
public final class SignInContext {

    private SignInContext() {
    }

    public static AnnotationConfigApplicationContext create(CloudStandIn standIn, Map<String, Object> settings, Class<?>... clients) {
        // The copy into a HashMap lets a Map.of from the caller be extended, and it replaces any
        // authenticator URL the caller gave.
        Map<String, Object> properties = new HashMap<>(settings);
        properties.put("authenticator.keycloakUrl", standIn.httpUrl());
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // addFirst ranks these properties above every other source in the environment, such as
        // system properties.
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("standIn", properties));
        context.register(SpringLookupServiceImpl.class, HttpClientFactory.class, AuthenticatorUtils.class, BaseAuthenticatorImpl.class);
        if (clients.length > 0) {
            context.register(clients);
        }
        // Refresh comes last because beans are created here and read the property source and
        // registrations added above.
        context.refresh();
        return context;
    }

    /** Clients of the operator's services: the operator signs in, the services are the stand-in's. */
    public static AnnotationConfigApplicationContext operator(CloudStandIn standIn, Class<?> client) {
        // The returned offline token becomes the operator's token, and the reporting operator URL
        // also points at standIn.
        String operatorToken = standIn.signIn.addUser("operator", "ops", "Op", "Erator", "reporting", "admin");
        return create(standIn, Map.of("authenticator.operatorOfflineAccessToken", operatorToken,
                "reporting.operator.url.template", standIn.httpUrl()), client);
    }
}
