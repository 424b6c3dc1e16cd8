/*
 * Supplies uniforms for a shader pass: one of three coefficient rows, each paired with a scale (1
 * for the Y row, 2 for the U and V rows). bindProgram caches the "xUnit" and "coeffs" uniform
 * locations and applyUniforms uploads the chosen values. bindProgram must therefore run on the
 * program first, and coeffs must be set before applyUniforms.
 */
package tb.mtgengine.mtg.video.yuv;

import android.opengl.GLES20;

import tb.mtgengine.mtg.gl.callback.ShaderCallbacks;
import org.webrtc.GlShader;

public final class YuvUniforms implements ShaderCallbacks {
    public static final float[] yCoefficients =
            new float[] {0.256788f, 0.504129f, 0.0979059f, 0.0627451f};
    public static final float[] uCoefficients =
            new float[] {-0.148223f, -0.290993f, 0.439216f, 0.501961f};
    public static final float[] vCoefficients =
            new float[] {0.439216f, -0.367788f, -0.0714274f, 0.501961f};

    public float[] coeffs;
    public float scale;
    private int coeffsLocation;
    private int xUnitLocation;

    private YuvUniforms() {}

    YuvUniforms(byte unused) {
        this();
    }

    private void selectYCoefficients() {
        coeffs = yCoefficients;
        scale = 1.0f;
    }

    private void selectUCoefficients() {
        coeffs = uCoefficients;
        scale = 2.0f;
    }

    private void selectVCoefficients() {
        coeffs = vCoefficients;
        scale = 2.0f;
    }

    @Override
    public final void bindProgram(GlShader program) {
        xUnitLocation = program.getUniformLocation("xUnit");
        coeffsLocation = program.getUniformLocation("coeffs");
    }

    @Override
    public final void applyUniforms(float[] matrix, int textureWidth) {
        GLES20.glUniform4fv(coeffsLocation, 1, coeffs, 0);
        // xUnit is the first column of the texture matrix, scaled and divided by the texture
        // width; for example scale 2, matrix[0]=1, matrix[1]=0 and width 640 give (0.003125, 0).
        GLES20.glUniform2f(
                xUnitLocation, scale * (matrix[0]) / textureWidth,
                scale * (matrix[1]) / textureWidth);
    }
}
