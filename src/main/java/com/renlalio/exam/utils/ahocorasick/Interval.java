/*
 * Closed integer interval whose equality, hashing and ordering depend only on its two endpoints,
 * so it compares with any Intervalable.
 */
package com.renlalio.exam.utils.ahocorasick;

/**
 * An interval on the number line<br/>
 * inclusive of start and end of interval values
 * 线段类,实现Intervalable接口
 */
public class Interval implements Intervalable {
    
    private int start;  //线段开始值
    private int end;    //线段结束值

    public Interval( int start, int end ){
        this.start = start;
        this.end = end;
    }

    @Override
    public int getStart() {
        return this.start;
    }

    @Override
    public int getEnd() {
        return this.end;
    }

    @Override
    public int size() {
        // Both endpoints count, so 3:5 has size 3.
        return this.end - this.start + 1;
    }

    @Override
    public boolean equals( Object other ) {
        if (other instanceof Intervalable) {
            Intervalable otherInterval = (Intervalable) other;
            return start == otherInterval.getStart()
                            && end == otherInterval.getEnd();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal endpoints give equal hashes, but different intervals can collide: 1:102 and 101:2
        // both hash to 3.
        return (start % 100) + (end % 100);
    }

    @Override
    public int compareTo(Object o ) {
        if (! (o instanceof Intervalable) ) {
            return -1;
        }
        Intervalable other = (Intervalable) o;
        // Orders by start, then by end, so 2:7 against 2:4 gives 0 and then 3, and 2:7 sorts
        // later. A non-Intervalable argument always yields -1.
        int val = this.start - other.getStart();
        if (val == 0) {
            val = this.end - other.getEnd();
        }
        return val;
    }

    public String toString() {
        return "" + start + ":" + end;
    }
}
