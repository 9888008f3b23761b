package fractal.tunnels.animation;

import android.content.Context;
import android.media.AudioRecord;
import android.opengl.GLES20;
import android.opengl.Matrix;

import fractal.tunnels.fft.RealDoubleFFT;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The fractal tunnel: one full-screen pass whose fragment shader looks down a tube walled with a
 * folded (fractal) pattern, moving along it at absoluteSpeed. The *_ft settings shape it, the
 * gyroscope turns the view and the microphone level widens and speeds it.
 */
public class FST {
    private static final String VERTEX_SHADER = "attribute vec2 aPos;varying vec2 vPos;"
            + "void main(){vPos=aPos;gl_Position=vec4(aPos,0.0,1.0);}";
    // A ray per pixel hits the tube's wall at distance z; the wall's angle and depth are folded
    // uDetail times into the pattern, coloured by cosine bands and darkened by fog and fade.
    private static final String FRAGMENT_SHADER = "precision mediump float;varying vec2 vPos;uniform mat4 uView;"
            + "uniform float uAspect,uTravel,uCycle,uRadius,uTexture,uColors,uFog,uFade;uniform int uDetail;"
            + "void main(){vec3 d=normalize((uView*vec4(vPos.x*uAspect,vPos.y,1.5,0.0)).xyz);"
            + "float r=max(length(d.xy),0.001);float z=abs(d.z)*uRadius/r;"
            + "vec2 p=vec2(atan(d.y,d.x)/6.2832,(z+uTravel)*0.1)*uTexture;float v=0.0;"
            + "for(int i=0;i<8;i++){if(i>=uDetail)break;p=abs(fract(p)-0.5)*2.0;v+=p.x*p.y;}"
            + "vec3 c=0.5+0.5*cos(6.2832*(v*uColors/float(uDetail)+uCycle+vec3(0.0,0.33,0.67)));"
            + "c*=exp(-z*uFog*0.05)*mix(1.0,smoothstep(0.0,0.7,r),uFade);gl_FragColor=vec4(c,1.0);}";
    private static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};

    private final FSTVisualizer visual;
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    final float[] neutral = new float[16], view = new float[16];
    public int absoluteSpeed = 1;
    /**
     * speed eases toward absoluteSpeed; travel is the distance flown along the tube.
     */
    float speed, travel, micLevel, micNeutral, level;
    private float aspect = 1, shortestDelay;
    private long frames;
    private int program;

    public FST(Context context, FSTVisualizer visual) {
        this.visual = visual;
    }

    public void initialize() {
        Matrix.setIdentityM(neutral, 0);
        Matrix.setIdentityM(visual.mModelMatrix, 0);
        shortestDelay = visual.loopDelay;
        speed = absoluteSpeed;
    }

    public void surfaceCreated() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glBindAttribLocation(program, 0, "aPos");
        GLES20.glLinkProgram(program);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void surfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        aspect = (float) width / Math.max(1, height);
    }

    public void drawVisual() {
        listen();
        speed += (absoluteSpeed - speed) * 0.1f;
        travel += speed * 0.05f * (1 + level);
        frames++;
        Matrix.setIdentityM(visual.mModelMatrix, 0);
        visual.handleGyroscopeRotation();
        Matrix.multiplyMM(view, 0, neutral, 0, visual.mModelMatrix, 0);

        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(location("uView"), 1, false, view, 0);
        GLES20.glUniform1f(location("uAspect"), aspect);
        GLES20.glUniform1f(location("uTravel"), travel);
        GLES20.glUniform1f(location("uCycle"), (float) frames / SettingsHandlerAFX.cycleLength_ft);
        GLES20.glUniform1f(location("uRadius"), SettingsHandlerAFX.radius_ft / 1000f * (1 + level / 2));
        GLES20.glUniform1f(location("uTexture"), SettingsHandlerAFX.texture_ft / 25f);
        GLES20.glUniform1f(location("uColors"), SettingsHandlerAFX.mcolors_ft);
        GLES20.glUniform1f(location("uFog"), SettingsHandlerAFX.fog_ft);
        GLES20.glUniform1f(location("uFade"), SettingsHandlerAFX.fade_ft / 100f);
        GLES20.glUniform1i(location("uDetail"), Math.max(1, SettingsHandlerAFX.detail_ft));
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, quad.position(0));
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private int location(String uniform) {
        return GLES20.glGetUniformLocation(program, uniform);
    }

    /**
     * Reads one block from the microphone; the energy of its lower quarter of frequencies, scaled
     * by micsens (400 = 1), above the calibrated neutral level becomes level.
     */
    private void listen() {
        if (visual.audioRecord == null) return;
        visual.bufferReadResult = visual.audioRecord.read(visual.buffer, 0, visual.blockSize);
        for (int i = 0; i < visual.blockSize; i++) {
            visual.toTransform[i] = i < visual.bufferReadResult ? visual.buffer[i] / 32768.0 : 0;
        }
        visual.transformer.ft(visual.toTransform);
        double sum = 0;
        for (int i = 0; i < visual.blockSize / 4; i++) sum += Math.abs(visual.toTransform[i]);
        micLevel = (float) (sum / visual.blockSize * SettingsHandlerAFX.micsens / 400);
        level = Math.max(0, micLevel - micNeutral);
    }

    /**
     * The current turn of the gyroscope and level of the microphone become the neutral ones.
     */
    public void calibrate() {
        Matrix.invertM(neutral, 0, visual.mModelMatrix, 0);
        micNeutral = micLevel;
        level = 0;
    }

    public void increaseSpeed() {
        absoluteSpeed++;
        // The frame budget shrinks by loopDelayDec, back down to the one initialize found.
        if (visual.loopDelay > shortestDelay) {
            visual.loopDelay = Math.max(shortestDelay, visual.loopDelay * visual.loopDelayDec);
        }
    }

    /**
     * Brakes at once to the step below, where speeding up eases in.
     */
    public void decreaseSpeed() {
        speed = Math.min(speed, Math.max(1, absoluteSpeed - 1));
    }

    /**
     * A non-null AudioRecord is started and read a block a frame; null stops the listening.
     */
    public void setAudioRecord(AudioRecord audioRecord) {
        if (audioRecord != null) {
            visual.buffer = new short[visual.blockSize];
            visual.toTransform = new double[visual.blockSize];
            visual.transformer = new RealDoubleFFT(visual.blockSize);
            audioRecord.startRecording();
        }
        visual.audioRecord = audioRecord;
        visual.visualizeMusicMic = audioRecord != null;
        level = 0;
    }
}
