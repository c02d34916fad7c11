// Stand-in for the readable alias dbcore.DbSession of DBFlow 3's DatabaseWrapper: the same type
// as k9.g_2 (the wrapper that transactions hand out implements both).
package dbcore;

public interface DbSession extends k9.g_2 {
}
