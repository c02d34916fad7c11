package transform;

/**
 * What a transform applies to (app.geometry.MeasureListener.onTransform). No caller reads it.
 */
public interface TransformTarget {
}
