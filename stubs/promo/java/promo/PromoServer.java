// Stand-in for the promo server that Downloader asks for customAd.png, promo.txt and
// promoText.txt, which can't be had here: a small HTTP server for the files of one folder, on
// loopback. A missing file answers 404. Compiled with the tests; to run it by hand:
//   java stubs/promo/java/promo/PromoServer.java stubs/promo/files 8080
package promo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PromoServer {
    private final HttpServer server;

    /** Serves folder on the given loopback port, or on a free one for port 0. */
    public PromoServer(Path folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = file.startsWith(folder) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The value for the promo.host setting. */
    public String host() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PromoServer server = new PromoServer(Paths.get(args[0]).toAbsolutePath().normalize(), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + ": run with -Dpromo.host=" + server.host());
    }
}
