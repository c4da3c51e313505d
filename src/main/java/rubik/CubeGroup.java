package rubik;

import java.util.HashMap;
import java.util.Map;

import rubik.geometry.Matrix;
import rubik.geometry.ThreeDPoint;

public class CubeGroup {
	public static CubeGroup IDENTITY;
	
	private Matrix matrix;
	private static final int[][] evenReflections 
		= {{ 1, 1, 1}, { 1,-1,-1},{-1, 1,-1},{-1,-1, 1}};
	private static final int[][] oddReflections
		= {{-1,-1,-1}, {-1, 1, 1},{ 1,-1, 1},{ 1, 1,-1}};
	private static final int[][] evenPermutations
		= {{0,1,2},{1,2,0},{2,0,1}};
	private static final int[][] oddPermutations
		= {{0,2,1},{1,0,2},{2,1,0}};
	static final Map<Matrix,CubeGroup> elements
		= new HashMap<Matrix,CubeGroup>();
	
	private CubeGroup(int[] perm, int[] refl) {
		int[][] m = new int[3][3];
		for (int j = 0; j < 3; ++j) {
			int k = perm[j];
			// Column j has its single nonzero entry in row perm[j], with the sign from refl; e.g.
			// perm {1,2,0} and refl {1,1,1} give the cyclic axis rotation.
			m[k][j] = refl[k];
			m[k][(j + 1) % 3] = 0;
			m[k][(j + 2) % 3] = 0;
		}
		this.matrix = new Matrix(m);
		CubeGroup.elements.put(this.matrix,this);
	}
	
	/**
	 * Create the elements of the group by combining each even permutation with
	 * each even reflection and each odd permutation with each odd reflection.
	 * 
	 * @modifies ELEMENTS, IDENTITY
	 */
	static void create() {
		// Index i/4 picks one of 3 permutations and i%4 one of 4 sign patterns, giving 12 matrices
		// per loop and 24 in all. Even permutations pair with sign patterns that have an even
		// number of -1s, and odd with odd, so every matrix has determinant 1.
		for (int i = 0; i < 12; ++i) {
			new CubeGroup(CubeGroup.evenPermutations[i/4],CubeGroup.evenReflections[i%4]);
			new CubeGroup(CubeGroup.oddPermutations[i/4],CubeGroup.oddReflections[i%4]);
		}
		IDENTITY = elements.get(Matrix.IDENTITY);
	}
	
	/**
	 * The product is always another of the 24 matrices, so the lookup finds an element.
	 */
	CubeGroup mult(CubeGroup cg) {
		return CubeGroup.elements.get(this.matrix.mult(cg.matrix));
	}
	
	CubeGroup inverse() {
		// These matrices are orthogonal, so the transpose is the inverse.
		return CubeGroup.elements.get(this.matrix.transpose());
	}
	
	ThreeDPoint apply(ThreeDPoint p) {
		return this.matrix.mult(p);
	}
	
	Square apply(Square s) {
		return Square.elements.get(this.apply(s.center));
	}
	
	Cube apply(Cube c) {
		return Cube.cubes.get(this.apply(c.center));
	}
	
	/**
	 * Return the conjugate of this element by F.
	 * 
	 * @returns F.inverse().mult(this).mult(F)
	 */
	CubeGroup conjugate(CubeGroup f) {
		return f.inverse().mult(this).mult(f);
	}
	
	/** Hash this object. 
	 * 
	 */
	@Override
	public int hashCode() {
		return this.matrix.hashCode();
	}
	
	/** Determines whether one CubeGroup is equal to another.
	 * 
	 * @return this.matrix.equals(cg.matrix), or false if OBJ is not a CubeGroup
	 * 
	 */
	@Override
	public boolean equals(Object obj) {
		try {
			CubeGroup cg = (CubeGroup) obj;
			return this.matrix.equals(cg.matrix);	
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return this.matrix.toString();
	}

}
