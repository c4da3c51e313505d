package rubik;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rubik.State.Move;
import rubik.geometry.Matrix;

// an assignment of an orientation to each face
// same as an orientation of each face
// same as an assignment of orientations to each cube
// we only examine edges and corners
// we convert the orientation into cube group 24
public class RubikGroup
{
    // associate an orientation with an active cube (edge or corner)
    Map<Cube, CubeGroup> dest = new HashMap<>();
    
    // each move on the cube (relabeling rubik)
    static Map<Move, RubikGroup> generators = new HashMap<>();
    
    // doesn't change the face
    static RubikGroup IDENTITY = new RubikGroup();
 
    // builds the generators
    static
    {
        for (Move move : Move.values())
        {
            generators.put(move, new RubikGroup(move));
        }
    }

    // find the final destination after a series of moves
    RubikGroup(Iterable<Move> moves)
    {
        this();
        
        for (Move move : moves)
        {
            this.compose(generators.get(move));
        }
    }

    // find the current orientation layout of all the cubes
    RubikGroup(State state)
    {
        for (Cube c : Cube.cubes.values())
        {
            if (!(c.type == Cube.Type.CORNER || c.type == Cube.Type.EDGE))
            {
                continue;
            }
            
            // source is the piece into which we are turning
            Cube source = c.position.apply(c);
            
            // each piece should have edge or corner type and belong in its current source position
            dest.put(source, c.position.inverse());
        }
    
        // A standard cube has 8 corners and 12 edges, so exactly 20 entries are expected.
        assert dest.size() == 20;
    }

    // the result of a single move: cubes in the move's plane get its rotation,
    // all others stay unchanged
    RubikGroup(Move move)
    {
        Matrix m = move.getMatrix();
        CubeGroup cg = CubeGroup.elements.get(m);
        
        for (Cube c : Cube.cubes.values())
        {
            if (!(c.type == Cube.Type.CORNER || c.type == Cube.Type.EDGE))
            {
                continue;
            }

            dest.put(c, State.inRotationPlane(c, move.getPlane()) ? cg : CubeGroup.IDENTITY);
        }
    
        assert dest.size() == 20;
    }

    // the identity rubik cube
    private RubikGroup()
    {
        for (Cube c : Cube.cubes.values())
        {
            if (!(c.type == Cube.Type.CORNER || c.type == Cube.Type.EDGE))
            {
                continue;
            }
            
            dest.put(c, CubeGroup.IDENTITY);
        }
    
        assert dest.size() == 20;
    }
    
    // a copy
    private RubikGroup(RubikGroup rg)
    {
        dest.putAll(rg.dest);
    }
    
 // the rotated orientation of this cube    
    Cube apply(Cube c)
    {
        return dest.get(c).apply(c);
    }
    
    @Override
    public int hashCode()
    {
        int hc = 11;
        
        for (CubeGroup cg : dest.values())
        {
            // Iterates over the values of a HashMap, so the result depends on the iteration order,
            // and that order can differ between maps holding equal contents.
            hc += 7 * hc++ * cg.hashCode();
        }
        
        return hc;
    }

    @Override
    public boolean equals(Object obj)
    {
        try
        {
            // A non-RubikGroup argument throws ClassCastException and is reported as unequal. Only
            // the keys of this map are compared, so extra keys in the other map are ignored.
            RubikGroup rg = (RubikGroup)obj;
            
            for (Cube c : dest.keySet())
            {
                if (!dest.get(c).equals(rg.dest.get(c)))
                {
                    return false;
                }
            }
            
            return true;
        }
        
        catch (Exception e)
        {
            return false;
        }
    }
    
    // we turned phase with this group, now turn with rg group
    public void compose(RubikGroup rg)
    {
        for (Cube c : dest.keySet())
        {
            CubeGroup cg1 = dest.get(c);
            // Looks up the second step at the place where the first step left the cube, so the
            // result is this turn followed by rg's turn, with rg applied second.
            CubeGroup cg2 = rg.dest.get(cg1.apply(c));
            
            dest.put(c, cg2.mult(cg1));
        }
    }

    // we turned phase with this group, now turn with move m
    public void compose (Move m)
    {
        compose(generators.get(m));
    }
    
    // return an RubikGroup that can be composed with this to
    // produce a (cumulative) rubik group that turns nothing
    public RubikGroup inverse()
    {
        RubikGroup rg = new RubikGroup();
        
        for (Cube c : dest.keySet())
        {
            CubeGroup cg = dest.get(c);
            // Stored under the cube's destination, so the inverse undoes the turn from where the
            // piece ended up.
            rg.dest.put(cg.apply(c), cg.inverse());
        }
        
        return rg;
    }
    
    // the inverse of f, followed by this, followed by f
    public RubikGroup conjugate(RubikGroup f)
    {
        RubikGroup fm = f.inverse();
        
        fm.compose(this);
        fm.compose(f);
        
        return fm;
    }

    // number of times this must be composed to reach the identity
    public int order()
    {
        int n = 1;
        
        // Works on a copy so that the repeated composing does not change this group.
        RubikGroup accum = new RubikGroup(this);
        
        // Loops forever if no power of this group reaches the identity; the group is finite, so
        // some power always does for valid groups.
        while (!accum.equals(IDENTITY))
        {
            accum.compose(this);
            n++;
        }
        
        return n;
    }
    
    // return true if the cumulative permutation of the specific cubes is odd
    boolean parity(Set<Cube> s)
    {
        boolean b = false;

        Set<Set<Cube>> orbits = orbits(s);
        
        for (Set<Cube> t : orbits)
        {
            // A cycle of even length is an odd permutation, so each such orbit flips the overall
            // parity.
            if (t.size() % 2 == 0)
            {
                b = !b;
            }
        }
        
        return b;
    }
    
    // list of disjoint sets of cubes where each set is closed under apply
    Set<Set<Cube>> orbits(Set<Cube> s)
    {
        Set<Set<Cube>> orbits = new HashSet<>();
        
        // Removes cubes from s as it goes, so the caller's set is empty afterwards.
        while (!s.isEmpty())
        {
            Set<Cube> t = new HashSet<>();
            
            Cube c = s.iterator().next();
            
            s.remove(c);
            t.add(c);
            
            Cube d = apply(c);
            
            // Compares by reference, which relies on apply returning the shared Cube instances
            // that cubeAt hands out.
            while (d != c)
            {
                assert s.contains(d);
                
                s.remove(d);
                t.add(d);
                
                d = apply(d);
            }
            
            orbits.add(t);
        }
        
        return orbits;
    }
}
