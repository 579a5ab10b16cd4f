package codetree;

/**
 * A node of a binary code tree: children for bit 0 and bit 1; a leaf carries the decoded value.
 * zeroCode marks nodes on the path of code 0.
 */
public final class TrieNode {
    public TrieNode zero;
    public TrieNode one;
    public int value;
    public boolean leaf;
    public boolean zeroCode;
}
