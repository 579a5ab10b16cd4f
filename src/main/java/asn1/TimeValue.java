package asn1;

/** An ASN.1 time (UTCTime or GeneralizedTime), as its text. */
public final class TimeValue implements Encodable {
    public final String time;

    public TimeValue(String time) {
        this.time = time;
    }

    /** Null and a TimeValue come back as they are; anything else is refused. */
    public static TimeValue fromObject(Object obj) {
        if (obj == null || obj instanceof TimeValue) {
            return (TimeValue) obj;
        }
        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }
}
