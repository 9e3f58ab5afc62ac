package ru.pelraro.mymusic.service.player.proxy;

import android.net.Uri;

import java.io.IOException;

/**
 * A request to the proxy: the track mid and remote URL from the query string, and the byte range
 * asked for in the Range header, if any.
 */
final class QueryData {
    final String mid;
    final String url;
    private final Range range;

    private QueryData(String mid, String url, Range range) {
        this.mid = mid;
        this.url = url;
        this.range = range;
    }

    Range getRange() {
        return range;
    }

    static QueryData parse(String header) throws IOException {
        String[] lines = header.split("\r\n");
        String[] request = lines[0].split(" ");
        if (request.length < 2) {
            throw new IOException("Bad request: " + lines[0]);
        }
        Uri uri = Uri.parse(request[1]);
        Range range = null;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                range = Range.parse(line.substring(colon + 1).trim());
            }
        }
        return new QueryData(uri.getQueryParameter("mid"), uri.getQueryParameter("url"), range);
    }

    /** An inclusive byte range; to is null for "up to the end". */
    static final class Range {
        final long from;
        final Long to;

        Range(long from, Long to) {
            this.from = from;
            this.to = to;
        }

        boolean isValid() {
            return from >= 0 && (to == null || to >= from);
        }

        /** Parses "bytes=FROM-" or "bytes=FROM-TO"; anything else gives an invalid range. */
        static Range parse(String value) {
            try {
                String spec = value.substring(value.indexOf('=') + 1);
                int dash = spec.indexOf('-');
                String to = spec.substring(dash + 1).trim();
                return new Range(Long.parseLong(spec.substring(0, dash).trim()), to.isEmpty() ? null : Long.valueOf(to));
            } catch (RuntimeException e) {
                return new Range(-1, null);
            }
        }

        @Override
        public String toString() {
            return from + "-" + (to == null ? "" : to);
        }
    }
}
