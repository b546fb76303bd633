package core.client.entity;

import com.fennero.core.helpers.CryptoHelper;

import core.client.entity.base.BaseUser;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * User
 */
public class User extends BaseUser
{
    /**
     * Default constructor
     */
    public User() {
        // Only this constructor sets isSystemDefined; the id constructor leaves it at the field's
        // default.
        this.isSystemDefined = false;
    }

    public User(String userId) {
        this.userId = userId;
    }

    /**
     * Decrypt user password
     */
    public void decryptPassword()
    {
        CryptoHelper ch = new CryptoHelper();
        // A null or empty password is left unchanged.
        if (password != null && password.length() > 0)
        {
            String decryptedPass = ch.decrypt(password);

            // Keep only the part after the "::" separator
            if (decryptedPass != null && decryptedPass.contains("::"))
                decryptedPass = decryptedPass.split("::", 2)[1];

            // For example, "a::b" gives "b" and "a::b::c" gives "b::c". Text without "::" is
            // kept whole, and a null decrypt result sets password to null.
            password = decryptedPass;
        }
    }

    /**
     * Update user credentials
     *
     * @param transactionDatabase   The transaction database
     * @return                      The boolean status
     */
    @Override
    public boolean update(SQLiteDatabase transactionDatabase)
    {
        return super.update(transactionDatabase);
    }
}
