package media.dvb;

import D9.h_2;
import D9.i_2;

import R9.G_2;

import java.util.List;

public final class DvbSubtitleDecoder extends h_2 {

    private final DvbParser decoder;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        // Only the first entry is read; an empty list throws here.
        G_2 data = new G_2(initializationData.get(0));
        int firstInt = data.N();
        int secondInt = data.N();
        decoder = new DvbParser(firstInt, secondInt);
    }

    @Override
    protected i_2 z(byte[] data, int size, boolean reset) {
        // Reset happens before parsing, so it applies to this buffer.
        if (reset) {
            decoder.reset();
        }
        return new DvbSubtitle(decoder.parse(data, size));
    }

}
