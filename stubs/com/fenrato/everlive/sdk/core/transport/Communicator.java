// Stand-in for the Everlive SDK's Communicator (cloud back-end client): only the stream clean-up JsonHelper calls.
package com.fenrato.everlive.sdk.core.transport;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;

public class Communicator {
    public static void closeUsedStreams(InputStream is, JsonReader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
        } catch (IOException ignored) {
        }
    }
}
