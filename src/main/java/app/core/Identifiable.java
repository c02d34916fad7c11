package app.core;

/**
 * Marks an object that can be identified (app.codec.ByteCodec). No caller asks it for anything.
 */
public interface Identifiable {
}
