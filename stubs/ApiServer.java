// Stands in for the content API server: java stubs/ApiServer.java PORT DIR
// GET serves the file DIR/path with a Last-Modified header and answers 304 to a matching
// If-Modified-Since; POST prints the body it receives.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path);
            if ("POST".equals(exchange.getRequestMethod())) {
                System.out.println(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.sendResponseHeaders(204, -1);
            } else {
                Path file = dir.resolve(path.substring(1));
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME
                            .format(Files.getLastModifiedTime(file).toInstant().atZone(ZoneOffset.UTC).withNano(0));
                    if (lastModified.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
                        exchange.sendResponseHeaders(304, -1);
                    } else {
                        byte[] body = Files.readAllBytes(file);
                        exchange.getResponseHeaders().set("Last-Modified", lastModified);
                        exchange.getResponseHeaders().set("Content-Type", "application/json");
                        exchange.sendResponseHeaders(200, body.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(body);
                        }
                    }
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + dir + " on port " + args[0]);
    }
}
