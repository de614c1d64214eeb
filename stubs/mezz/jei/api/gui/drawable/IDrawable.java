// Stand-in for JEI's IDrawable: something with a size that JEI would draw; the host only records it.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    int getWidth();

    int getHeight();
}
