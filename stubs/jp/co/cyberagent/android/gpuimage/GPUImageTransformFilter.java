// Stand-in for GPUImage's 2-D/3-D transform filter, which gpuimage-library 1.3.0 (the served 1.x)
// lacks: a real vertex shader that moves the picture's corners by a 4x4 matrix.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GPUImageTransformFilter extends GPUImageFilter {
    /**
     * This shader has no orthographic matrix, unlike GPUImage's transform filter, so the output's
     * aspect ratio is never corrected.
     */
    public static final String TRANSFORM_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 transformMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private float[] mTransform3D = new float[16];
    private int mTransformMatrixLocation;

    public GPUImageTransformFilter() {
        super(TRANSFORM_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
        Matrix.setIdentityM(mTransform3D, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTransformMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "transformMatrix");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTransform3D(mTransform3D);
    }

    public void setTransform3D(float[] transform3D) {
        mTransform3D = transform3D;
        setUniformMatrix4f(mTransformMatrixLocation, transform3D);
    }
}
