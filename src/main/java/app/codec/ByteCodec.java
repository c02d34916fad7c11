/*
 * Encodes an item or the codec's own state to bytes and supplies an empty byte form; a codec can
 * also be released and identified.
 */
package app.codec;

import app.core.Identifiable;
import app.core.Releasable;

public interface ByteCodec<E> extends Releasable, Identifiable {
    byte[] toBytes();

    byte[] encode(E item);

    byte[] getEmptyBytes();
}
