package com.jalrano.ordertrack.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Streams {

    /**
     * @param inputStream the input stream to read from
     * @return returns a string representation of the stream
     */
    public static String readStreamToString(final InputStream inputStream) throws IOException {
        // Decoded with the platform default charset.
        final BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder sb = new StringBuilder();
        String line;
        try {

            // Every line, including the last, ends with a newline, whatever line endings the input
            // had.
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

        } catch (IOException e) {
            // A read error is passed to the caller rather than returning the text read so far.
            throw e;
        } finally {
            try {
                // Closes the caller's stream in every case.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
