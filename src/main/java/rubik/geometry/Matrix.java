/*
 * Represents a 3x3 matrix as three row vectors held by reference, so round changes the points that
 * any other holder shares. Products come from dotting each row with a point, and matrix products
 * reuse that once per column.
 */
package rubik.geometry;

public class Matrix {

  public ThreeDPoint x, y, z; // Rows

  public static final Matrix IDENTITY = new Matrix();

  public Matrix(ThreeDPoint x, ThreeDPoint y, ThreeDPoint z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public Matrix() {
    this(new ThreeDPoint(1, 0, 0), new ThreeDPoint(0, 1, 0), new ThreeDPoint(0, 0, 1));
  }

  /**
   * Reads only the top-left 3x3 block; a smaller array throws ArrayIndexOutOfBoundsException.
   */
  public Matrix(int[][] m) {
    this(new ThreeDPoint(m[0][0], m[0][1], m[0][2]),
        new ThreeDPoint(m[1][0], m[1][1], m[1][2]),
        new ThreeDPoint(m[2][0], m[2][1], m[2][2]));
  }

  public ThreeDPoint mult(ThreeDPoint p) {
    return new ThreeDPoint(x.dotProduct(p), y.dotProduct(p), z.dotProduct(p));
  }

  public Matrix mult(Matrix m) {
    // Transpose m and take the dot-products of rows of 'this' with rows of that
    Matrix mT = m.transpose();
    // Each mult(mT.x) yields one column of the product laid out as a row, so transposing restores
    // the columns.
    return new Matrix(mult(mT.x), mult(mT.y), mult(mT.z)).transpose();
  }

  public Matrix transpose() {
    return new Matrix(new ThreeDPoint(x.x, y.x, z.x),
        new ThreeDPoint(x.y, y.y, z.y),
        new ThreeDPoint(x.z, y.z, z.z));
  }

  public void round() {
    x.round();
    y.round();
    z.round();
  }

  @Override
  public int hashCode() {
    return x.hashCode() + 3 * y.hashCode() + 7*z.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    try {
      // A null o fails at m.x and a non-Matrix fails the cast; both exceptions become false.
      Matrix m = (Matrix) o;
      if (x.equals(m.x) && y.equals(m.y) && z.equals(m.z)) {
        return true;
      }
      return false;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public String toString() {
    return String.format("%s\n%s\n%s", x, y, z);
  }

}
