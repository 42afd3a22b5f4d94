/*
 * Wraps an entry's file stream so that IOExceptions from write, flush and close are swallowed and
 * recorded in editor.hasErrors, which makes Editor.commit fail the edit and remove the key.
 * Callers such as PageImageFetcher.writeResponse therefore see no exception from this stream and
 * learn of failures only through the commit result.
 */
package moe.telnefen.bulumanga.v2.image;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FaultHidingOutputStream extends FilterOutputStream {
    final Editor editor;

    FaultHidingOutputStream(Editor editor, OutputStream out) {
        super(out);
        this.editor = editor;
    }

    @Override
    public void write(int oneByte) {
        try {
            out.write(oneByte);
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    /**
     * Overridden so that array writes go to the wrapped stream in one call; FilterOutputStream's
     * own version writes byte by byte.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }
}
