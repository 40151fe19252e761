/*
 * Stand-in for the camera's file host (http://files.example/CameraFile/...): its frames, colour
 * prints and scene list and packages are files under stubs/server/files/CameraFile/, served by path.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class CameraFileRoute implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        File file = new File(StubServer.FILES, name).getCanonicalFile();
        if (name.contains("..") || !file.isFile()) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }
}
