package app.core;

/**
 * Marks an object that can be released (app.codec.ByteCodec). No caller releases one.
 */
public interface Releasable {
}
