package device;

/**
 * Implemented by app.geometry.MeasureBase, which supplies no member for it, so it declares none.
 */
public interface DeviceInfo {
}
