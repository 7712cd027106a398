package app.scan;

public final class CameraSize implements Comparable<CameraSize> {
    public final int width;
    public final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public CameraSize fitInside(CameraSize other) {
        int newWidth;
        int newHeight;

        // The aspect ratios are compared by cross-multiplying in integers, with no division.
        // Example: 4x3 against 1920x1080 gives 4320 < 5760, so the result is 1440x1080.
        if (this.width * other.height >= other.width * this.height) {
            newWidth = other.width;
            newHeight = other.width * this.height / this.width;
        } else {
            newWidth = other.height * this.width / this.height;
            newHeight = other.height;

        }
        return new CameraSize(newWidth, newHeight);

    }

    public CameraSize fillArea(CameraSize other) {
        int newWidth;
        int newHeight;

        // The comparison is the reverse of fitInside. 4x3 against 1920x1080 gives 1920x1440.
        // Integer division truncates, and a zero width or height in this throws
        // ArithmeticException.
        if (this.width * other.height <= other.width * this.height) {
            newWidth = other.width;
            newHeight = other.width * this.height / this.width;
        } else {
            newWidth = other.height * this.width / this.height;
            newHeight = other.height;

        }
        return new CameraSize(newWidth, newHeight);
    }

    @Override
    public int compareTo(CameraSize other) {
        // Ordering uses area only, so 4x3 and 3x4 compare as 0 although equals is false.
        int ourDecodeSize = this.width * this.height;
        int theirDecodeSize = other.width * other.height;

        if (theirDecodeSize < ourDecodeSize) {
            return 1;
        } else if(theirDecodeSize > ourDecodeSize) {
            return -1;

        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || CameraSize.class != obj.getClass()) {
            return false;
        } else {
            CameraSize cameraSize = (CameraSize) obj;
            return this.width == cameraSize.width && this.height == cameraSize.height;
        }

    }

    @Override
    public int hashCode() {
        // Matches equals: 4x3 hashes to 127.
        return (this.width * 31   ) + this.height;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
