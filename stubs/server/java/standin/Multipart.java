/*
 * Stand-in backend (see StandInServer): reads a multipart/form-data body into its fields; a file
 * field's value is its bytes.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Multipart {

    /**
     * Expects CRLF after each boundary and a quoted name in each part's headers; a value runs to
     * two bytes before the next boundary, and a repeated name keeps the last part.
     */
    static Map<String, Object> parse(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> fields = new HashMap<String, Object>();
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headersStart = start + mark.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, mark, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            fields.put(name, headers.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
