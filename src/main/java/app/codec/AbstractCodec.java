/*
 * Base for codecs that turn items into bytes, adding a dirty flag that subclasses can set.
 */
package app.codec;

import app.core.BaseObject;

public abstract class AbstractCodec<E> extends BaseObject implements ByteCodec<E> {

    protected boolean dirty;

    public AbstractCodec() {

    }
}
