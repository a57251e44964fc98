// Stand-in for the crash-report server (the maker's, not available): receives the form posts of
// ReportHttpSender and stores each report as a file of its decoded "field=value" lines.
// Run: java stubs/ReportServer.java [port] [folder]   (defaults: 8085, target/reports)

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ReportServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        Path folder = Path.of(args.length > 1 ? args[1] : "target/reports");
        Files.createDirectories(folder);
        start(port, folder);
        System.out.println("Storing reports from http://localhost:" + port + "/reports in " + folder);
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/reports", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder report = new StringBuilder();
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                report.append(URLDecoder.decode(field[0], StandardCharsets.UTF_8)).append('=')
                        .append(field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "").append('\n');
            }
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post) {
                Files.writeString(Files.createTempFile(folder, "report-", ".txt"), report);
            }
            exchange.sendResponseHeaders(post ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        return server;
    }
}
