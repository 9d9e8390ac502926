/*
 * InstagramStandIn: a local stand-in for Instagram's post pages, for tests and tries on this
 * machine. It is NOT Instagram, talks to nothing outside this machine, and knows only the posts
 * in the folder that it is given.
 *
 * It serves, over HTTPS (JDK HttpsServer, nothing else):
 *   /p/<id>/          the post's page, with og:image, og:title, og:description and og:type one
 *                     meta tag to a line, as com.Dorvadex.ZoomFI.metadata.OpenGraphData reads them
 *                     (a query such as ?igshid=... is ignored; the trailing slash is optional)
 *   /media/<file>     the post's image, which og:image names on the host that the page was asked on
 * Anything else, or a post without its files, is 404.
 *
 * The posts folder holds, for each post id, an image <id>.png, <id>.jpg or <id>.jpeg and a text
 * file <id>.txt (UTF-8): its first line is the title, the lines after it the description (joined
 * with spaces, as a meta tag holds one line). The files are read on each request.
 *
 * The app reaches it when instagram.com and www.instagram.com point at 127.0.0.1
 * (-Djdk.net.hosts.file) and the JVM trusts the certificate in the key store
 * (-Djavax.net.ssl.trustStore); the key store holds a certificate made by keytool for those names.
 *
 * Run (JDK single-file source launch):
 *   java stubs/instagram/InstagramStandIn.java <keystore.p12> <password> <port> <postsDir>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class InstagramStandIn {
    private static final Pattern POST_PATH = Pattern.compile("^/p/([A-Za-z0-9_-]+)/?$");
    private static final Pattern MEDIA_PATH = Pattern.compile("^/media/([A-Za-z0-9_-]+)\\.(png|jpg|jpeg)$");
    private static final String[] IMAGE_EXTENSIONS = { "png", "jpg", "jpeg" };

    private static Path postsDir;

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java InstagramStandIn.java <keystore.p12> <password> <port> <postsDir>");
            System.exit(2);
        }
        char[] password = args[1].toCharArray();
        int port = Integer.parseInt(args[2]);
        postsDir = Paths.get(args[3]).toAbsolutePath();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", InstagramStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("InstagramStandIn (not Instagram) on https://127.0.0.1:" + port + "/, posts from " + postsDir);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher post = POST_PATH.matcher(path);
            Matcher media = MEDIA_PATH.matcher(path);
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=utf-8", "GET only\n".getBytes(StandardCharsets.UTF_8));
            } else if (post.matches()) {
                servePost(exchange, post.group(1));
            } else if (media.matches()) {
                Path image = postsDir.resolve(media.group(1) + "." + media.group(2));
                if (Files.isRegularFile(image)) {
                    send(exchange, 200, media.group(2).equals("png") ? "image/png" : "image/jpeg", Files.readAllBytes(image));
                } else {
                    notFound(exchange);
                }
            } else {
                notFound(exchange);
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getResponseCode());
        } finally {
            exchange.close();
        }
    }

    private static void servePost(HttpExchange exchange, String id) throws IOException {
        Path text = postsDir.resolve(id + ".txt");
        String imageName = null;
        for (String extension : IMAGE_EXTENSIONS) {
            if (Files.isRegularFile(postsDir.resolve(id + "." + extension))) {
                imageName = id + "." + extension;
                break;
            }
        }
        if (imageName == null || !Files.isRegularFile(text)) {
            notFound(exchange);
            return;
        }

        List<String> lines = Files.readAllLines(text, StandardCharsets.UTF_8);
        String title = lines.isEmpty() ? "" : lines.get(0).trim();
        String description = lines.size() < 2 ? "" : String.join(" ", lines.subList(1, lines.size())).trim();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String imageUrl = "https://" + (host == null ? "www.instagram.com" : host) + "/media/" + imageName;

        String page = "<!DOCTYPE html>\n"
                + "<html lang=\"en\">\n"
                + "<head>\n"
                + "<meta charset=\"utf-8\" />\n"
                + "<title>" + escape(title) + "</title>\n"
                + "<meta property=\"og:image\" content=\"" + escape(imageUrl) + "\" />\n"
                + "<meta property=\"og:title\" content=\"" + escape(title) + "\" />\n"
                + "<meta property=\"og:description\" content=\"" + escape(description) + "\" />\n"
                + "<meta property=\"og:type\" content=\"instapp:photo\" />\n"
                + "</head>\n"
                + "<body>\n"
                + "<img src=\"" + escape(imageUrl) + "\" alt=\"" + escape(title) + "\" />\n"
                + "</body>\n"
                + "</html>\n";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "no such post\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
