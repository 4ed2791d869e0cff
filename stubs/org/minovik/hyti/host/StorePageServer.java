/*
 * Stand-in for the app store's web pages, which can't be had here: a small HTTP server on 127.0.0.1
 * answering GET /details?id=APP_ID with a page that has what PlayStoreMetaService reads (the title in
 * "h1[itemprop=name] span", the icon as an img whose alt has "Cover"), made from the asked app id, and
 * serving that icon as a small PNG. Unknown paths get 404. Point the app at it with
 * PlayStoreMetaService.storePageUrl (or -Dhyti.store_page_url) = pageUrl().
 */
package org.minovik.hyti.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StorePageServer {
    private final HttpServer server;

    public StorePageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The page URL pattern, %s being the app id. */
    public String pageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/details?id=%s";
    }

    public void stop() {
        server.stop(0);
    }

    /** The title a page shows for an app id: its last dot-separated part, capitalised. */
    public static String titleOf(String appId) {
        String last = appId.substring(appId.lastIndexOf('.') + 1);
        return last.isEmpty() ? appId : last.substring(0, 1).toUpperCase(Locale.ROOT) + last.substring(1);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String id = null;
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("id=")) id = URLDecoder.decode(part.substring(3), "UTF-8");
            }
        }
        // Any non-empty id gets a page here, titled by titleOf, whereas a real store page shows
        // the listing's own name and there is no page for an id the store does not know.
        if (path.equals("/details") && id != null && !id.isEmpty()) {
            String html = "<html><body><h1 itemprop=\"name\"><span>" + escape(titleOf(id)) + "</span></h1>"
                    + "<img src=\"/icon?id=" + escape(id) + "\" alt=\"Cover art\"></body></html>";
            send(ex, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/icon") && id != null) {
            // The icon is one flat colour from the low 24 bits of the id's hash, so the same id
            // always gives the same icon: a hash of 0x12345678 gives the pixel bytes 0x34, 0x56,
            // 0x78. A real store page links to the app's own artwork instead.
            send(ex, "image/png", png(id.hashCode() & 0xFFFFFF));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 4x4 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 4; y++) {
            raw.write(0);
            for (int x = 0; x < 4; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        while (!deflater.finished()) packed.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 4, 0, 0, 0, 4, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }
}
