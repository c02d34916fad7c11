package app.core;

/**
 * Base class of the codecs (app.codec.AbstractCodec). It adds nothing of its own.
 */
public class BaseObject {
}
