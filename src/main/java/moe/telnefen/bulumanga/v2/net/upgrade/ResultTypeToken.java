/*
 * Gson type token describing UpgradeResult, which LoadResultTask uses to parse the saved install
 * info.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import com.google.gson.reflect.TypeToken;

import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;

class ResultTypeToken extends TypeToken<UpgradeResult> {
    final LoadResultTask owner;

    ResultTypeToken(LoadResultTask owner) {
        this.owner = owner;
    }
}
