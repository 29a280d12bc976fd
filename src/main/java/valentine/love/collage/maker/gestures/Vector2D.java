/*
 * Holds a mutable 2D float vector for gesture math. The instance methods set and add change this
 * vector in place and return it for chaining, while the static helpers subtract, normalize and
 * angleBetween build new vectors and leave their inputs untouched.
 */
package valentine.love.collage.maker.gestures;

public class Vector2D
{
    private float x;
    private float y;
    
    public Vector2D() {
    }
    
    public Vector2D(final Vector2D vector2D) {
        this.x = vector2D.x;
        this.y = vector2D.y;
    }
    
    public Vector2D(final float x, final float y) {
        this.x = x;
        this.y = y;
    }
    
    public float getX() {
        return this.x;
    }
    
    public float getY() {
        return this.y;
    }
    
    public float length() {
        return (float)Math.sqrt(this.x * this.x + this.y * this.y);
    }
    
    public Vector2D set(final Vector2D vector2D) {
        this.x = vector2D.getX();
        this.y = vector2D.getY();
        return this;
    }
    
    public Vector2D set(final float x, final float y) {
        this.x = x;
        this.y = y;
        return this;
    }
    
    public Vector2D add(final Vector2D vector2D) {
        this.x += vector2D.getX();
        this.y += vector2D.getY();
        return this;
    }
    
    /**
     * Returns the first vector minus the second as a new vector, e.g. (5,3) minus (2,1) gives
     * (3,2).
     */
    public static Vector2D subtract(final Vector2D vector2D, final Vector2D vector2D2) {
        return new Vector2D(vector2D.x - vector2D2.x, vector2D.y - vector2D2.y);
    }
    
    /**
     * Gives the signed angle in radians turning from the first vector to the second, e.g. (1,0) to
     * (0,1) yields π/2. The two atan2 values are not wrapped, so the result can fall anywhere in
     * (-2π, 2π).
     */
    public static float angleBetween(final Vector2D vector2D, final Vector2D vector2D2) {
        final Vector2D normalize = normalize(vector2D);
        final Vector2D normalize2 = normalize(vector2D2);
        return (float)(Math.atan2(normalize2.y, normalize2.x) - Math.atan2(normalize.y, normalize.x));
    }
    
    public static Vector2D normalize(final Vector2D vector2D) {
        final float length = vector2D.length();
        // A zero-length vector maps to (0,0) rather than dividing by zero, so angleBetween treats
        // it as pointing along +x.
        if (length == 0.0f) {
            return new Vector2D();
        }
        return new Vector2D(vector2D.x / length, vector2D.y / length);
    }
    
    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", this.x, this.y);
    }
}
