package unnamed;

/** One stage of a bitsliced circuit working on the words of a CipherState. */
interface BlockTransform {
    void transformBlock(byte[] block, byte[] newBlock);
}
