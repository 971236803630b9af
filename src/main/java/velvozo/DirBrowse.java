package velvozo;

/**
 * Only the type of an unused field of VelvozoView.
 */
public class DirBrowse {
}
