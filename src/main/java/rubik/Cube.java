package rubik;

import edu.cornell.cs.cs2110.DelimitedStringBuilder;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import rubik.geometry.Matrix;
import rubik.geometry.ThreeDPoint;

/**
 * An individual cube in the Rubik cube.
 */
public class Cube {
	
	enum Type { CORNER,
				EDGE,
				FACE,
				CENTER
			  }
	
	/** Map 3D integer co-ordinates to cubes. */
	static Map<ThreeDPoint,Cube> cubes = new HashMap<ThreeDPoint,Cube>();
	
	ThreeDPoint center;
	Square[] faces = new Square[6];
	/**
	 * Each cube starts in the identity position, so CubeGroup.create must run before any Cube is
	 * built or this field is null.
	 */
	CubeGroup position = CubeGroup.elements.get(Matrix.IDENTITY);
	CubeGroup oldPosition;
	Type type;
	static Cube centralCube;
	
	/** Create the central cube and the surrounding cubes with their faces.
	 */
	static void create() {
		centralCube = new Cube(ThreeDPoint.ZERO,Type.CENTER);
		// Centers lie on a 3x3x3 grid with spacing 2; the sum of absolute coordinates picks the
		// type, e.g. (2,-2,2) gives 6 for a corner, (2,0,-2) gives 4 for an edge and (0,0,2) gives
		// 2 for a face.
		for (int i = -2; i <= 2; i += 2) {
			for (int j = -2; j <= 2; j += 2) {
				for (int k = -2; k <= 2; k += 2) {
					int t = Math.abs(i) + Math.abs(j) + Math.abs(k);
					if (t != 0) {
						Type type = (t == 6 ? Type.CORNER 
										    : (t == 4 ? Type.EDGE : Type.FACE));
						new Cube(new ThreeDPoint(i,j,k),type);
					}
				}
			}
		}
	}
	
	static final ThreeDPoint[] normals 
		= {new ThreeDPoint(1.0,0.0,0.0),
		   new ThreeDPoint(-1.0,0.0,0.0),
		   new ThreeDPoint(0.0,1.0,0.0),
		   new ThreeDPoint(0.0,-1.0,0.0),
		   new ThreeDPoint(0.0,0.0,1.0),
		   new ThreeDPoint(0.0,0.0,-1.0)};

	static final Color[] colors 
	= {Color.WHITE,Color.YELLOW,Color.BLUE,Color.GREEN,Color.RED,new Color(255,100,0) };
	
	/** Construct a new cube with the given center and type, and register it in CUBES.
	 * @modifies cubes */
	Cube(ThreeDPoint center, Type type) {
		this.type = type;
		this.center = center;
		for (int i = 0; i < faces.length; ++i)
			this.faces[i] = new Square(this,center.plus(normals[i].scale(0.9999999999)),normals[i]);
		setFaceColors();
		cubes.put(center,this);
	}
	
	/** 
	 * Resets the color of each face: faces whose normal points away from the
	 * central cube get their side's color, all others are black.
	 * 
	 * @modifies each Square in this Cube.
	 */
	void setFaceColors() {
		for (int i = 0; i < faces.length; ++i) {
			// A positive cosine means the normal points away from the origin, so only outward
			// faces are colored; the central cube at zero gets all black.
			Color c = (normals[i].cos(this.center) > 0.0 ? colors[i] : Color.BLACK); 
			this.faces[i].setColor(c);
		}
	}
	
	/**
	 * setAllColors resets the colors of the faces of every cube.
	 * 
	 * @modifies each Square of each Cube
	 */
	static void setAllColors() {
		for (Cube c : cubes.values())
			c.setFaceColors();
	}
	
	/** Convert this cube to a string with its type, center and position.
	 */
	@Override
	public String toString() {
		// Decode reads this layout back: two lines, then nine matrix numbers, so changing the
		// format breaks decode.
		return String.format("type= %s center= %s\nposition=\n%s",type.toString(),
				                                                  center.toString(),
				                                                  position.toString());
	}
	
	/** Return the cube at the given co-ordinates.
	 *  @returns CUBES.get(x,y,z);
	 *  
	 */
	static Cube cubeAt(int x, int y, int z) {
		return cubes.get(new ThreeDPoint(x,y,z));
	}
	
	/** Generate a string from the data of all cubes and the colors.
	 * 
	 * @return the cubes' strings followed by the colors, one per line
	 */
	static String encode() {
		DelimitedStringBuilder dsb = new DelimitedStringBuilder("\n");
		for (Cube c : cubes.values()) {
			dsb.append(c.toString());
		}
		for (int i = 0; i < Cube.colors.length; ++i) {
			Color c = Cube.colors[i];
			dsb.append(String.format("color %d = %d %d %d",i,c.getRed(),c.getGreen(),c.getBlue()));
		}
		return dsb.toString();
	}
	
	/**
	 * Hashes the center of this Cube.
	 * 
	 */
	@Override
	public int hashCode() {
		return center.hashCode();
	}
	
	@Override
	/** Two Cubes are equal if their centers are equal.
	 * 
	 * @return center.equals(((Cube) o).center).
	 */
	public boolean equals(Object o) {
		try {
			return center.equals(((Cube) o).center);
		} catch (ClassCastException cce) {
			return false;
		}
	}

	/**
	 * Reads from SC, parses the positions of all cubes and the colors, and
	 * resets the colors of all faces.
	 * 
	 * @throws Exception if SC holds no valid cube or anything is left to read from it; the
	 *         positions and colors are then unchanged.
	 * @modifies each Cube's position, colors
	 */
	static void decode(Scanner sc) throws Exception {
		// This walks the map in its own order, the same order encode used, so a string only
		// decodes correctly against the same set of cubes.
		// The matrix rows are written as [1 0 0], so the brackets separate numbers too.
		sc.useDelimiter("[\\s\\[\\]]+");
		// Read into these first and set only once all the input is valid.
		Map<Cube,CubeGroup> positions = new HashMap<Cube,CubeGroup>();
		Color[] newColors = new Color[Cube.colors.length];
		for (Cube c : cubes.values()) {
			sc.nextLine();
			sc.nextLine();
			Matrix m = new Matrix();
			m.x.x = sc.nextDouble();
			m.x.y = sc.nextDouble();
			m.x.z = sc.nextDouble();
			m.y.x = sc.nextDouble();
			m.y.y = sc.nextDouble();
			m.y.z = sc.nextDouble();
			m.z.x = sc.nextDouble();
			m.z.y = sc.nextDouble();
			m.z.z = sc.nextDouble();
			// A matrix not in the group gives null here, which makes the input invalid.
			positions.put(c, CubeGroup.elements.get(m));
			if (positions.get(c) == null) throw new Exception();
			sc.nextLine();
		}
		for(int i = 0; i < Cube.colors.length;++i) {
			sc.next();
			sc.next();
			sc.next();
			newColors[i] = new Color(sc.nextInt(),sc.nextInt(),sc.nextInt());
		}
		// Any text after the last color, even on later lines, makes the input invalid. What encode
		// returns ends with the last color and no line end.
		if (sc.hasNextLine()) sc.nextLine();
		if (sc.hasNext()) throw new Exception();
		for (Cube c : cubes.values())
			c.position = positions.get(c);
		System.arraycopy(newColors, 0, Cube.colors, 0, newColors.length);
		Cube.setAllColors();
	}
}
