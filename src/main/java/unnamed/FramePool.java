/*
 * Keeps reusable I420 video frames in per-shape free lists keyed by size and plane strides,
 * guarded by locking on the map. obtain hands out a pooled frame of the same shape as its
 * argument, or a new one, and creates the list for that key. recycle returns a frame to that list,
 * so a frame must come from a shape already seen by obtain. The class also carries standalone
 * Base64 encode and decode helpers using the standard alphabet with '=' padding.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;

import org.webrtc.VideoRenderer;

public final class FramePool {
  /**
   * Maps a Long key from frameKey to a LinkedList of idle frames with that shape.
   */
  private final HashMap pools = new HashMap();

  // Packs the frame size and the three plane strides into one pool key.
  private static long frameKey(VideoRenderer.I420Frame frame) {
    // Each value takes 12 bits, so keys stay distinct only while width, height and the three
    // strides are all below 4096. For example, width 640, height 480 and strides 640, 320, 320
    // pack into five adjacent 12-bit fields.
    return (((((((long)frame.width << 12) + frame.height << 12) + frame.yuvStrides[0]) << 12) + frame.yuvStrides[1]) << 12) + frame.yuvStrides[2];
  }

  /**
   * Encodes three input bytes into four 6-bit values, then maps them to characters. Two zero bytes
   * of slack let the last group read past the data. Output length is (n + 2) / 3 * 4, so 1 byte
   * gives 4 characters.
   */
  public static String encodeBase64(byte[] data) {
    String result;
    if (data == null) {
        result = null;
    }
    else {
        byte[] padded = new byte[data.length + 2];
        System.arraycopy(data, 0, padded, 0, data.length);

        byte[] encoded = new byte[padded.length / 3 << 2];

        int a = 0;
        int b = 0;
        while (a < data.length) {
            encoded[b] = (byte) ((padded[a] >>> 2) & 0x3f);
            encoded[(b + 1)] = (byte) ((padded[(a + 1)] >>> 4) & 0xf | (padded[a] << 4) & 0x3f);
            encoded[(b + 2)] = (byte) ((padded[(a + 2)] >>> 6) & 0x3 | (padded[(a + 1)] << 2) & 0x3f);
            encoded[(b + 3)] = (byte) (padded[(a + 2)] & 0x3f);
            a += 3;
            b += 4;
        }

        // Maps 0-25 to 'A'-'Z', 26-51 to 'a'-'z', 52-61 to '0'-'9', 62 to '+' and 63 to '/'.
        for (int i = 0; i < encoded.length; i++)
        {
            if (encoded[i] < 26)
            {
                encoded[i] += 65;
            }
            else
            {
                if (encoded[i] < 52)
                {
                    encoded[i] += 97;
                    encoded[i] = ((byte) (encoded[i] - 26));
                }
                else
                {
                    if (encoded[i] < 62)
                    {
                        encoded[i] += 48;
                        encoded[i] = ((byte) (encoded[i] - 52));
                    }
                    else
                    {
                        if (encoded[i] < 63)
                        {
                            encoded[i] = 43;
                        }
                        else
                            encoded[i] = 47;
                    }
                }
            }
        }

        // Pads with '=' every position after index n*4/3. For 1 input byte that limit is 1, so
        // positions 3 and 2 become "=="; for 2 bytes it is 2, so only position 3 is padded; for 3
        // bytes none is.
        for (int i = encoded.length - 1; i > (data.length << 2) / 3; i--){
            encoded[i] = 61;
        }
        result = new String(encoded);
    }
    return result;
  }

  /**
   * Expects a non-empty string. Trailing '=' characters are counted off first so that the output
   * size can be derived from the remaining length.
   */
  public static byte[] decodeBase64(String str) {

    byte[] result;
    if (str == null)
    {
        result = null;
    }
    else
    {
        byte[] chars = str.getBytes();
        int length = chars.length;

        while (chars[(length - 1)] == 61){
            length--;
        }


        // Output size is the unpadded length minus one per four-character group. "TWFu" gives 4 -
        // 1 = 3 bytes, and "TWE=" gives 3 - 1 = 2.
        result = new byte[length - chars.length / 4];

        // Reverses the alphabet in place: '=' becomes 0, '/' 63, '+' 62, digits gain 4 (so '0'
        // becomes 52), lowercase letters lose 71 ('a' becomes 26) and uppercase letters lose 65.
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] == 61)
            {
                chars[i] = 0;
            }
            else
            {
                if (chars[i] == 47)
                {
                    chars[i] = 63;
                }
                else
                {
                    if (chars[i] == 43)
                    {
                        chars[i] = 62;
                    }
                    else
                        if ((chars[i] >= 48) && (chars[i] <= 57))
                        {
                            chars[i] += 4;
                        }
                        else
                            if ((chars[i] >= 97) && (chars[i] <= 122))
                            {
                                chars[i] -= 71;
                            }
                            else
                                if ((chars[i] >= 65) && (chars[i] <= 90))
                                    chars[i] -= 65;
                }
            }
        }

        int pos = 0;

        int i = 0;
        // Full three-byte groups are written while at least three output bytes remain. The last
        // one or two bytes of a padded input are filled by the two guarded steps after the loop.
        while (pos < ((byte[]) result).length - 2) {
            result[pos] = (byte) ((chars[i] << 2) & 0xff | (chars[(i + 1)] >>> 4) & 0x3);
            result[(pos + 1)] = (byte) ((chars[(i + 1)] << 4) & 0xff | (chars[(i + 2)] >>> 2) & 0xf);
            result[(pos + 2)] = (byte) ((chars[(i + 2)] << 6) & 0xff | chars[(i + 3)] & 0x3f);
            i += 4;
            pos += 3;
        }

        if (pos < result.length) {
            result[pos] = (byte) ((chars[i] << 2) & 0xff | (chars[(i + 1)] >>> 4) & 0x3);
        }

        pos++;
        if (pos < result.length)
        {
            result[pos] = (byte) ((chars[(i + 1)] << 4) & 0xff | (chars[(i + 2)] >>> 2) & 0xf);
        }
    }
    return result;

  }

  /**
   * Only the argument's shape is used. Under the lock, the list for that shape is created if
   * absent, then a pooled frame is popped if one exists; otherwise a new frame is built with the
   * same width, height and strides.
   */
  public final VideoRenderer.I420Frame obtain(VideoRenderer.I420Frame frame) {
    long key = frameKey(frame);
    synchronized (this.pools) {
      Object frames = (LinkedList) this.pools.get(key);
      if (frames == null)
      {
        frames = new LinkedList();
        this.pools.put(Long.valueOf(key), frames);
      }
      if (!((LinkedList) frames).isEmpty()) {
        frame = (VideoRenderer.I420Frame)((LinkedList)frames).pop();
      } else {
        frame = new VideoRenderer.I420Frame(frame.width, frame.height, frame.yuvStrides, null);
      }
    }
    return frame;
  }

  /**
   * Throws if obtain has never been called for this shape, because the free list is created only
   * there.
   */
  public final void recycle(VideoRenderer.I420Frame frame) {
    long key = frameKey(frame);
    synchronized (this.pools) {
      Object frames = (LinkedList)this.pools.get(Long.valueOf(key));
      if (frames == null)
      {
        throw new IllegalArgumentException("Unexpected frame dimensions");
      }
      ((LinkedList) frames).add(frame);
    }
  }


}
