/*
 * Declares an interface with no constants or methods, so implementing it adds nothing.
 */
package unnamed;

public interface GameConstants
{
}
