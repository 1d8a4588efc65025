// STAND-IN, not the real service: the device cloud's servers, which cannot be reached from here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * STAND-IN for the device cloud's servers, which cannot be reached from here. One process serves:
 * <ul>
 * <li>over HTTPS on port 443, the repository-management upload that the plugin calls on a fixed host
 * ({@code <label>.app.mobilecloud.example}); {@link #hostsFile()} points those names at this machine
 * and {@link #trustStore()} trusts the certificate made at start;</li>
 * <li>over plain HTTP on a free port ({@link #httpUrl()}), everything else: lab-execution sessions,
 * the management service for real devices, sign-in, tenant management, repository management v2 and
 * HSS.</li>
 * </ul>
 * Every answer is computed from the requests it got. Tests start it in-process with {@link #start};
 * {@link #main} starts it by hand and prints the settings a Gradle run needs.
 */
public class CloudStandIn {
    public static final String STORE_PASSWORD = "standin";

    private final Path workDir;
    private final HttpServer http;
    private final HttpsServer https;

    public final UploadStandIn upload;
    public final SessionsStandIn sessions;
    public final ManagementStandIn management;
    public final SignInStandIn signIn;
    public final TenantStandIn tenants;
    public final RepositoryStandIn repository;
    public final HssStandIn hss;

    private CloudStandIn(Path workDir, int httpPort, List<String> hostLabels) throws Exception {
        this.workDir = workDir;
        Files.createDirectories(workDir);
        List<String> hosts = new ArrayList<>();
        for (String label : hostLabels) {
            hosts.add(label + ".app.mobilecloud.example");
        }
        SSLContext sslContext = createCertificate(hosts);
        writeHostsFile(hosts);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        // The plugin's upload URL has no port; -Dstandin.httpsPort=0 lets runs that don't upload share a machine.
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("standin.httpsPort", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());

        upload = new UploadStandIn(this);
        sessions = new SessionsStandIn(this);
        management = new ManagementStandIn(this);
        signIn = new SignInStandIn(this);
        tenants = new TenantStandIn(this);
        repository = new RepositoryStandIn(this);
        hss = new HssStandIn(this);

        http.start();
        https.start();
    }

    /**
     * Starts the stand-in; {@code hostLabels} are the first labels of the cloud URLs the runs use
     * (cloud URL "demo.mobilecloud.example" uploads to "demo.app.mobilecloud.example").
     */
    public static CloudStandIn start(Path workDir, String... hostLabels) throws Exception {
        return start(workDir, 0, hostLabels);
    }

    /** As {@link #start(Path, String...)}, with plain HTTP on the given port; 0 takes a free one. */
    public static CloudStandIn start(Path workDir, int httpPort, String... hostLabels) throws Exception {
        List<String> labels = new ArrayList<>(List.of(hostLabels));
        if (labels.isEmpty()) {
            labels.add("demo");
        }
        return new CloudStandIn(workDir, httpPort, labels);
    }

    /**
     * Arguments: [work dir] [http port] [host label...]; defaults: ./build/standin, 8099, demo.
     */
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "build/standin").toAbsolutePath();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8099;
        List<String> labels = args.length > 2 ? List.of(args).subList(2, args.length) : List.of("demo");
        CloudStandIn standIn = new CloudStandIn(dir, port, labels);
        System.out.println("Stand-in running. For a Gradle run against it:");
        System.out.println("  export GRADLE_OPTS=\"" + standIn.gradleOpts() + "\"");
        System.out.println("  export NASE_BACKEND_URL=" + standIn.sessions.baseUrl());
        System.out.println("  and -PitmsServerUrl=" + standIn.httpUrl() + " for the real-device tasks");
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Path hostsFile() {
        return workDir.resolve("hosts");
    }

    public Path trustStore() {
        return workDir.resolve("truststore.p12");
    }

    /** JVM settings for a client of the HTTPS part: host names and trusted certificate. */
    public String gradleOpts() {
        return "-Djdk.net.hosts.file=" + hostsFile() + " -Djavax.net.ssl.trustStore=" + trustStore()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12";
    }

    HttpServer http() {
        return http;
    }

    HttpsServer https() {
        return https;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The fields of a query string or form body; a field without a name or value is left out. */
    static Map<String, String> fields(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (NameValuePair pair : URLEncodedUtils.parse(encoded, StandardCharsets.UTF_8)) {
            if (!pair.getName().isEmpty() && pair.getValue() != null) {
                fields.put(pair.getName(), pair.getValue());
            }
        }
        return fields;
    }

    /** The names of a zip's entries, in order. */
    static List<String> zipEntryNames(byte[] zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    private SSLContext createCertificate(List<String> hosts) throws Exception {
        Path keyStore = workDir.resolve("standin.p12");
        Path cert = workDir.resolve("standin.crt");
        Files.deleteIfExists(keyStore);
        Files.deleteIfExists(trustStore());
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1,dns:localhost");
        hosts.forEach(h -> san.append(",dns:").append(h));
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "7",
                "-dname", "CN=" + hosts.get(0), "-ext", san.toString(),
                "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
        keytool("-exportcert", "-alias", "standin", "-keystore", keyStore.toString(), "-storepass", STORE_PASSWORD,
                "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(),
                "-keystore", trustStore().toString(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore.toFile())) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + output);
        }
    }

    /** The JVM reads only this file for host names when jdk.net.hosts.file is set. */
    private void writeHostsFile(List<String> hosts) throws IOException {
        StringBuilder sb = new StringBuilder("127.0.0.1 localhost\n");
        sb.append("127.0.0.1 ").append(InetAddress.getLocalHost().getHostName()).append('\n');
        hosts.forEach(h -> sb.append("127.0.0.1 ").append(h).append('\n'));
        Files.writeString(hostsFile(), sb.toString());
    }
}
