/*
 * Lists the crop outlines a user can pick: free, square or circle.
 */
package app.erase;

public enum CropShape
{
   free,
    square,
    circle,

}
