/*
 * Keeps what is known of one cache file in a sibling ".info" JSON file: the full content length,
 * the content type and the downloaded byte ranges. load replaces the in-memory state with the
 * file's contents, and save writes it back; nothing reaches disk between the two. addRange keeps
 * the range list sorted and merged as bytes arrive, and split walks that list to cut a request
 * into parts served from disk or still to be downloaded. The class has no locking of its own.
 */
package ru.pelraro.mymusic.service.player.proxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What is known of a cache file, kept beside it in FILE.info: the full content length, the
 * content type and the byte ranges already downloaded (inclusive, sorted, merged).
 */
final class FileInfo {
    private final File infoFile;
    private long contentLength;
    private String contentType;
    private final List<long[]> ranges = new ArrayList<long[]>();

    FileInfo(File file) {
        infoFile = new File(file.getPath() + ".info");
    }

    long getContentLength() {
        return contentLength;
    }

    void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    String getContentType() {
        return contentType;
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    void load() throws IOException {
        InputStream in = new FileInputStream(infoFile);
        try {
            // The buffer is sized to the whole info file, and the loop repeats because one read
            // may return fewer bytes than asked.
            byte[] data = new byte[(int) infoFile.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new IOException("Truncated " + infoFile);
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            contentLength = json.getLong("contentLength");
            // A missing or null type reads back as null rather than a string.
            contentType = json.optString("contentType", null);
            // Cleared first, so load replaces the ranges instead of appending to them.
            ranges.clear();
            JSONArray array = json.getJSONArray("ranges");
            for (int i = 0; i < array.length(); i++) {
                ranges.add(new long[]{array.getJSONArray(i).getLong(0), array.getJSONArray(i).getLong(1)});
            }
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    void save() throws IOException {
        try {
            JSONArray array = new JSONArray();
            for (long[] range : ranges) {
                array.put(new JSONArray().put(range[0]).put(range[1]));
            }
            JSONObject json = new JSONObject().put("contentLength", contentLength).put("contentType", contentType).put("ranges", array);
            // Overwrites the info file in place.
            OutputStream out = new FileOutputStream(infoFile);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    void delete() {
        infoFile.delete();
    }

    /** Marks from..to (inclusive) as downloaded, merging it with touching ranges. */
    void addRange(long from, long to) {
        // Example: with [0-99] and [200-299], addRange(100, 199) merges into [0-199], and that
        // then merges with [200-299], since the +1 checks treat adjacent ranges as touching; the
        // result is [0-299].
        int i = 0;
        while (i < ranges.size()) {
            long[] r = ranges.get(i);
            // This range ends at least two bytes before from, so it neither overlaps nor touches.
            if (r[1] + 1 < from) {
                i++;
            } else if (r[0] > to + 1) {
                // The list is sorted, so no later range can touch from..to.
                break;
            } else {
                from = Math.min(from, r[0]);
                to = Math.max(to, r[1]);
                ranges.remove(i);
            }
        }
        // i is where the loop stopped, so inserting there keeps the list sorted.
        ranges.add(i, new long[]{from, to});
    }

    /**
     * Cuts the requested range (all of the file for null) into downloaded and missing parts, in
     * order. While the length is unknown, the last part is open (to = -1).
     */
    List<Part> split(QueryData.Range range) {
        long pos = range == null ? 0 : range.from;
        // The end is the requested to, else the last byte of a known length, else -1, meaning
        // open-ended.
        long end = range != null && range.to != null ? range.to : contentLength > 0 ? contentLength - 1 : -1;
        List<Part> parts = new ArrayList<Part>();
        // Example: with [0-99], a request for 50-149 and a length of 1000 gives downloaded 50-99;
        // the tail then adds missing 100-149.
        for (long[] r : ranges) {
            if (end >= 0 && pos > end) {
                break;
            }
            // This range lies wholly before pos, so it is skipped.
            if (r[1] < pos) {
                continue;
            }
            if (r[0] > pos) {
                // Bytes between pos and the start of this range are missing; the gap is clipped to
                // end.
                long gapEnd = end >= 0 ? Math.min(r[0] - 1, end) : r[0] - 1;
                parts.add(new Part(pos, gapEnd, false));
                pos = gapEnd + 1;
                if (end >= 0 && pos > end) {
                    break;
                }
            }
            long partEnd = end >= 0 ? Math.min(r[1], end) : r[1];
            parts.add(new Part(pos, partEnd, true));
            pos = partEnd + 1;
        }
        // Whatever is left after the last range is missing; its to is -1 while the end is unknown.
        if (end < 0 || pos <= end) {
            parts.add(new Part(pos, end, false));
        }
        return parts;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("FileInfo " + contentLength + " " + contentType);
        for (long[] r : ranges) {
            s.append(' ').append(r[0]).append('-').append(r[1]);
        }
        return s.toString();
    }

    static final class Part {
        final long from;
        final long to;
        final boolean downloaded;

        Part(long from, long to, boolean downloaded) {
            this.from = from;
            this.to = to;
            this.downloaded = downloaded;
        }

        @Override
        public String toString() {
            return (downloaded ? "downloaded " : "missing ") + from + "-" + to;
        }
    }
}
