// Stand-in for the instance metadata service: serves fresh role credentials on 127.0.0.1 for runs and tests.
package metadata;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class MetadataServer {
    private static final String PATH = "/latest/meta-data/Ram/security-credentials/";
    private final HttpServer server;
    private volatile long downUntil;

    // Starts on a free port; each answer expires lifetimeMs after it is given.
    public MetadataServer(long lifetimeMs, String... roles) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            if (System.currentTimeMillis() < downUntil || !Arrays.asList(roles).contains(exchange.getRequestURI().getPath().substring(PATH.length()))) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            byte[] body = String.format("{\"AccessKeyId\":\"STS.%s\",\"AccessKeySecret\":\"%s\",\"SecurityToken\":\"%s\","
                    + "\"Expiration\":\"%s\"}", UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(),
                    utc.format(new Date(System.currentTimeMillis() + lifetimeMs))).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    // An outage: answers 404 for the next ms.
    public void stopFor(long ms) {
        downUntil = System.currentTimeMillis() + ms;
    }

    // The base to set as -Dramrole.url; the role name follows it.
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }
}
