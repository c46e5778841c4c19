package cn.com.tordavia.hourw;

import java.io.InputStream;
import java.net.URL;

/** Reads what the stand-in backend serves at a URL, as another client would. */
final class StandInHttp {

    private StandInHttp() {
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
