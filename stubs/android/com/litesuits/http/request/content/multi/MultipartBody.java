// Stand-in for lite-http 2.x's MultipartBody, written for this app: a multipart/form-data body
// of file parts.
package com.litesuits.http.request.content.multi;

import com.litesuits.http.request.content.HttpBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartBody extends HttpBody {

    private final String boundary = "----LiteHttpBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final List<FilePart> parts = new ArrayList<>();

    /**
     * Only file parts exist here, whereas lite-http's MultipartBody also takes string, byte-array
     * and input-stream parts.
     */
    private static class FilePart {
        final String name;
        final File file;
        final String mimeType;

        FilePart(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }

    /** Adds a file part; a file that can't be read fails here, before anything is sent. */
    public MultipartBody addPart(String name, File file, String mimeType) throws FileNotFoundException {
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        parts.add(new FilePart(name, file, mimeType));
        return this;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (FilePart p : parts) {
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + p.name + "\"; filename=\""
                    + p.file.getName() + "\"\r\n"
                    + "Content-Type: " + (p.mimeType != null ? p.mimeType : "application/octet-stream")
                    + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = new FileInputStream(p.file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
