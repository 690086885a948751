// Stand-in for GPUImage's halftone filter, which gpuimage-library 1.3.0 (the served 1.x) lacks:
// a real shader that draws each cell of the picture as a black dot sized by its darkness.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public class GPUImageHalftoneFilter extends GPUImageFilter {
    public static final String HALFTONE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float fractionalWidthOfPixel;\n"
            + "uniform highp float aspectRatio;\n"
            + "void main() {\n"
            + "  highp vec2 cell = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n"
            + "  highp vec2 center = textureCoordinate - mod(textureCoordinate, cell) + 0.5 * cell;\n"
            + "  highp vec2 offset = (textureCoordinate - center) * vec2(1.0, 1.0 / aspectRatio);\n"
            + "  lowp float luminance = dot(texture2D(inputImageTexture, center).rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  lowp float outside = step(0.5 * fractionalWidthOfPixel * (1.0 - luminance), length(offset));\n"
            + "  gl_FragColor = vec4(vec3(outside), 1.0);\n"
            + "}";

    private float mFractionalWidthOfAPixel;
    private int mFractionalWidthOfPixelLocation;
    private int mAspectRatioLocation;

    public GPUImageHalftoneFilter() {
        this(0.01f);
    }

    public GPUImageHalftoneFilter(float fractionalWidthOfAPixel) {
        super(NO_FILTER_VERTEX_SHADER, HALFTONE_FRAGMENT_SHADER);
        mFractionalWidthOfAPixel = fractionalWidthOfAPixel;
    }

    @Override
    public void onInit() {
        super.onInit();
        mFractionalWidthOfPixelLocation = GLES20.glGetUniformLocation(getProgram(), "fractionalWidthOfPixel");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFractionalWidthOfAPixel(mFractionalWidthOfAPixel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The aspect ratio here comes only from the output size, height over width; GPUImage's own
        // halftone filter also has a public setAspectRatio, and this stub offers no way to set it
        // directly.
        setFloat(mAspectRatioLocation, (float) height / width);
    }

    public void setFractionalWidthOfAPixel(float fractionalWidthOfAPixel) {
        mFractionalWidthOfAPixel = fractionalWidthOfAPixel;
        setFloat(mFractionalWidthOfPixelLocation, fractionalWidthOfAPixel);
    }
}
