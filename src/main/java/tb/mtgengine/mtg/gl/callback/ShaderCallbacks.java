package tb.mtgengine.mtg.gl.callback;

import org.webrtc.GlShader;

/**
 * Lets a shader's user look up its uniforms once and set them before each draw.
 */
public interface ShaderCallbacks {
    /**
     * Called when the program changes, which is where uniform locations are looked up.
     */
    void bindProgram(GlShader program);

    /**
     * Called before every draw with that frame's matrix and texture width.
     */
    void applyUniforms(float[] matrix, int textureWidth);
}
