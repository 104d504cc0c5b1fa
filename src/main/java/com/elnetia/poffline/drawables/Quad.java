package com.elnetia.poffline.drawables;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The basic quad which can be customized in size,
 * texture scaling and is also centered at the x,y position.
 * 
 */
public class Quad implements Serializable
{
    private static final long serialVersionUID = 1L;

	/** The buffer holding the vertices */
	private transient FloatBuffer vertexBuffer;
	/** The buffer holding the texture coordinates */
	private transient FloatBuffer textureBuffer;
	/** The buffer holding the indices */
	private transient ShortBuffer indexBuffer;

	/** scales the quad in x direction */
	private float width = 1f;
	/** scales the quad in y direction */
	private float height = 1f;
	/** centered in the middle of the texture? */
	private boolean centering = true;
	/** offset in x direction */
	private int offsX = 0;
	/** offset in y direction */
	private int offsY = 0;
	
	// our vertices.
	private final float vertices[] = {
			-0.5f, -0.5f,  //0,1
			-0.5f,  0.5f,  //1,1
			 0.5f,  0.5f,  //2,1
			 0.5f, -0.5f,  //3,1
	};
	
	private transient float[] textureCoords = null;
	private final float textureCoordsInit[] = {
			0.0f, 0.0f, 
			0.0f, 1.0f,
			1.0f, 1.0f,
			1.0f, 0.0f
	};
	
	// The order we like to connect them: a strip of two triangles that meet on the 1-3 diagonal.
	private short[] _Indices = { 0, 1, 3, 2 };

	// The scaled and translated copy of the vertices passed to OpenGL.
	private transient float[] _ScaledVertices;
	
	/**
	 * Create a new quad object.
	 * @param width the scaling of the x coordinate
	 * @param height the scaling of the y coordinate
	 * @param centering if true, the quad is centered in the middle (origin 0/0)
	 *        and extends for example from -w/2..w/2, x0/y0 lies in the center. 
	 */
	public Quad(float width, float height, boolean centering)
	{
	    this.width = width;
	    this.height = height;
	    this.centering = centering;
	    this.offsX = 0;
	    this.offsY = 0;
	    setup();
	}

    /**
     * Create a new quad object.
     * @param width the scaling of the x coordinate
     * @param height the scaling of the y coordinate
     * @param centering if true, the quad is centered in the middle (origin 0/0)
     *        and extends for example from -w/2..w/2, x0/y0 lies in the center.
     * @param offsX the offset in x direction
     * @param offsY the offset in y direction
     */
	public Quad(float width, float height, boolean centering, int offsX, int offsY)
	{
	    this.width = width;
	    this.height = height;
	    this.centering = centering;
	    this.offsX = offsX;
	    this.offsY = offsY;
	    setup();
	}
	
	/**
	 * Builds the vertex, index and texture buffers used for drawing.
	 */
	public synchronized void setup()
	{
		// The vertex and texture templates are copied, so running setup again starts from the unit
		// square and the scaling is never applied twice.
		_ScaledVertices = floatCopy(vertices);
		textureCoords = floatCopy(textureCoordsInit);
		
		// shift to the origin unless centered
		for (int i=0; i<_ScaledVertices.length; ++i) 
			_ScaledVertices[i] += centering ? 0 : 0.5f;
		// scaling after translating -> changing offset
		for (int i=0; i<_ScaledVertices.length; ++i) 
			_ScaledVertices[i] *= (i%2==0) ? width : height;
		// translate after scaling
		for (int i=0; i<_ScaledVertices.length; ++i) 
			_ScaledVertices[i] += (i%2==0) ? offsX : offsY;

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(_ScaledVertices.length * 4);
		// GL reads the raw memory, so the native byte order is required.
		vertexByteBuffer.order(ByteOrder.nativeOrder());
		
		// allocates the memory from the byte buffer
		vertexBuffer = vertexByteBuffer.asFloatBuffer();
		
		// fill the vertexBuffer with the vertices
		vertexBuffer.put(_ScaledVertices);
		
		// set the cursor position to the beginning of the buffer
		vertexBuffer.position(0);
		
		ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(_Indices.length * 2);
		indexByteBuffer.order(ByteOrder.nativeOrder());
		
		/* allocate memory for indices from ByteBuffer created above */
		indexBuffer = indexByteBuffer.asShortBuffer();
		
		/* fill the shortBuffer with the shorts */
		indexBuffer.put(_Indices);
		
		/* set position of shortBuffer to the beginning of the buffer */
		indexBuffer.position(0);
		
		// float has 4 bytes, coordinate * 4bytes 
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(textureCoords.length * 4);
		// use the device specific native byte order
		byteBuf.order(ByteOrder.nativeOrder());
				
		// create a floatbuffer from our buffer
		textureBuffer = byteBuf.asFloatBuffer();
		// add the coordinates to the FloatBuffer
		textureBuffer.put(textureCoords);
		// set the buffer to read the first coordinate
		textureBuffer.position(0);
	}

	/**
	 * Only used internally to copy a float array
	 */
	private float[] floatCopy(float[] copy){
		float[] retVal = new float[copy.length];
		for (int i=0; i<copy.length; ++i) retVal[i] = copy[i];
		return retVal;
	}
	
	/**
	 * Draw the Quad with current OpenGL context and Texture Buffer
	 */
	public void draw(GL10 gl) {
		// Buffers are null after deserialization and are rebuilt lazily on the first draw.
		if (vertexBuffer == null || textureBuffer == null || indexBuffer == null) setup();

		// The caller must have enabled the vertex and texture-coordinate client arrays.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        
        // Point to our vertex buffer
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, _Indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
	}

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }

    public boolean isCentering()
    {
        return centering;
    }
}
