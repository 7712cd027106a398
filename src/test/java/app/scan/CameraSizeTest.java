package app.scan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraSizeTest {
    /** A 4x3 size fitted inside 1920x1080 stays within it; filling it covers both sides. */
    @Test
    public void fitStaysInsideAndFillCovers() {
        CameraSize target = new CameraSize(1920, 1080);
        assertEquals(new CameraSize(1440, 1080), new CameraSize(4, 3).fitInside(target));
        assertEquals(new CameraSize(1920, 1440), new CameraSize(4, 3).fillArea(target));
        assertEquals(new CameraSize(1920, 1080), new CameraSize(16, 9).fitInside(target));
    }
}
