/*
 * Holds a hash computation's working state: four 32-bit words seeded with fixed initial constants,
 * a two-int counter starting at zero, and a 64-byte block buffer.
 */
package com.belrolia.tools;

class HashFuncState
{
    int state [];
    int count [];
    byte buffer [] = new byte[64];

    public HashFuncState()
    {
        count = new int[2];
        state = new int[4];
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
        count[1] = count[0] = 0;
    }

    /**
     * Copies each array element by element into fresh arrays, so the copy and hf can go on hashing
     * independently.
     */
    public HashFuncState(HashFuncState hf)
    {
        this();
        for (int i = 0; i < buffer.length; i++)
            buffer[i] = hf.buffer[i];
        for (int i = 0; i < state.length; i++)
            state[i] = hf.state[i];
        for (int i = 0; i < count.length; i++)
            count[i] = hf.count[i];
    }
}
