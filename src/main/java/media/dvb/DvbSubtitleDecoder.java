/*
 * Adapts a DVB subtitle parser to ExoPlayer's SimpleSubtitleDecoder. The constructor reads two
 * big-endian unsigned 16-bit values from the first initialization-data entry to configure the
 * parser, and each decode call wraps the parser's result in a DvbSubtitle.
 */
package media.dvb;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;

public final class DvbSubtitleDecoder extends SimpleSubtitleDecoder {

    private final DvbParser decoder;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        ParsableByteArray data = new ParsableByteArray(initializationData.get(0));
        int firstInt = data.readUnsignedShort();
        int secondInt = data.readUnsignedShort();
        decoder = new DvbParser(firstInt, secondInt);
    }

    @Override
    protected Subtitle decode(byte[] data, int size, boolean reset) {
        // The base class sets reset, and it clears any parser state carried over from earlier
        // decode calls before the new data is parsed.
        if (reset) {
            decoder.reset();
        }
        return new DvbSubtitle(decoder.parse(data, size));
    }

}
