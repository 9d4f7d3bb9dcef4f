public class Pixels {

  /** don't allow instance creations. */
  private Pixels() {}


  //== INT COLOR REPS EXTRACTION ==============================================

  /**
   * Extracts the Alpha level for a packed ARGB pixel.
   */
  public static int getAlpha(int argb) {
    // The unsigned shift avoids sign extension; the mask keeps the result in 0 to 255 either way.
    return (argb >>> 24) & 0xff;
  }


  /**
   * Extracts the Red level for a packed ARGB pixel.
   */
  public static int getRed(int argb) {
    return (argb >>> 16) & 0xff;
  }


  /**
   * Extracts the Green level for a packed ARGB pixel.
   */
  public static int getGreen(int argb) {
    return (argb >>> 8) & 0xff;
  }


  /**
   * Extracts the Blue level for a packed ARGB pixel.
   */
  public static int getBlue(int argb) {
    return (argb >>> 0) & 0xff;
  }


  /**
   * Packs the parameters into a single integer that represents an ARGB pixel.
   */
  public static int packPixel(int alpha, int red, int green, int blue) {
    return packARGB(alpha, red, green, blue);
  }


  /**
   * Packs the parameters into a single integer that represents an ARGB pixel.
   */
  public static int packARGB(
    int alpha, int red, int green, int blue
  ) {
    // Arguments are not masked, so any value outside 0 to 255 spills into the neighbouring
    // channels.
    return (alpha << 24) | (red << 16) | (green << 8) | (blue << 0);
  }


  //-- HSB ----

  /** Returns the Hue level of a packed AHSB value. */
  public static int getHue(int ahsb) {
    return (ahsb >>> 16) & 0xff;
  }

  /** Returns the Saturation level of a packed AHSB value. */
  public static int getSaturation(int ahsb) {
    return (ahsb >>> 8) & 0xff;
  }

  /** Returns the Brightness level of a packed AHSB value. */
  public static int getBrightness(int ahsb) {
    return (ahsb >>> 0) & 0xff;
  }


  /**
   * Packs the passed items into a AHSB style int.
   */
  public static int packAHSB(
    int alpha, int hue, int sat, int bri
  ) {
    // As with packARGB, each value must already lie in 0 to 255.
    return (alpha << 24) | (hue << 16) | (sat << 8) | (bri << 0);
  }


  //-- CONVERSIONS ---------------------------------------------------

  /**
   * Converts a packed ARGB pixel into the AHSB representation.  The alpha
   * channel is kept while the RGB values are replaced with HSB values.
   * <P>
   * Hue is computed in degrees and then scaled to [0, 255]; saturation and
   * brightness are also in the range [0, 255].
   */
  public static int ARGBToAHSB(int argb) {
    int hue, saturation, brightness;

    int r, g, b;
    int min, max;
    int deltaMinMax;


    //- Collect Info into Common Form -------------------------------------

    int a = getAlpha(argb);
    r = getRed(argb);
    g = getGreen(argb);
    b = getBlue(argb);
    max = Math.max(r, Math.max(g, b));
    min = Math.min(r, Math.min(g, b));
    deltaMinMax = max - min;


    //- Convert RGB to HSB ------------------------------------------------

    hue = -1;
    if(deltaMinMax != 0) {
      // These are separate ifs, not else-ifs; when two channels tie for max, the later test wins.
      // For example, r equal to b gives the blue formula.
      if(max == r)
        hue = 0 + 60 * (g - b) / deltaMinMax;
      if(max == g)
        hue = 120 + 60 * (b - r) / deltaMinMax;
      if(max == b)
        hue = 240 + 60 * (r - g) / deltaMinMax;
    }
    else
      hue = 0;
    // Only the red formula can go negative, for instance g=0 and b=255 with r=255 gives -60, which
    // wraps to 300.
    hue %= 360;
    if(hue < 0)
      hue += 360;


    //- Correct / Scale Values for Traditional Bounds ---------------------

    brightness = max;
    // Integer division truncates. For example, max 200 and min 50 give 255*150/200 = 191.
    if(max != 0)
      saturation = 255 * deltaMinMax / max;
    else
      saturation = 0;

    // Scale hue from degrees to [0, 255].
    hue = hue * 255 / 360;


    //- Return Results ----------------------------------------------------

    return packAHSB(a, hue, saturation, brightness);
  }
}
