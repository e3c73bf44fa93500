// Stand-in for gotev upload service 4.x net.gotev.uploadservice.data.UploadRate: the average upload speed.
package net.gotev.uploadservice.data;

public class UploadRate {
    public enum UploadRateUnit { BitPerSecond, KilobitPerSecond, MegabitPerSecond }

    private final int value;
    private final UploadRateUnit unit;

    public UploadRate() {
        this(0, UploadRateUnit.BitPerSecond);
    }

    public UploadRate(int value, UploadRateUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public UploadRateUnit getUnit() {
        return unit;
    }
}
