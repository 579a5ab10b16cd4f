#!/usr/bin/env bash
# The Android side of the Maven build (run by antrun at generate-sources): the sources that are in the build,
# the AARs' classes on the class path, the native library, the resources linked by aapt v1 with the ids of
# app/res/*.java and ra/*.java pinned, and Robolectric's config.
# RES_ONLY=1 only links the resources (a quick check of src/main/res into a scratch TARGET).
set -euo pipefail
BASEDIR=${BASEDIR:-$(cd "$(dirname "$0")/.." && pwd)}
TARGET=${TARGET:-$BASEDIR/target}
AAR_FILES=${AAR_FILES:-$TARGET/aar-files}
APP_PACKAGE=${APP_PACKAGE:-com.talnedor.birthdayinvitation}
ANDROID_ALL=${ANDROID_ALL:-$(ls ~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar | head -1)}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
TOOLS=$BASEDIR/tools
SRC=$BASEDIR/src/main/java
mkdir -p "$TARGET"

if [ -z "${RES_ONLY:-}" ]; then
  # The sources in the build: src/main/java less the files still out (BUILD_OUT, paths under src/main/java).
  rm -rf "$TARGET/src-in" && mkdir -p "$TARGET/src-in" && cp -rL "$SRC/." "$TARGET/src-in/"
  for f in ${BUILD_OUT:-}; do rm -f "$TARGET/src-in/$f"; done
  # The native library keys, for the JVM.
  if [ -f "$BASEDIR/src/main/c/keys.c" ]; then
    mkdir -p "$TARGET/native"
    gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
      -o "$TARGET/native/libkeys.so" "$BASEDIR/src/main/c/keys.c"
  fi
fi

# Explode each AAR once; its classes go straight into the class path of its scope.
explode() { # dir of AAR files, classes dir
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | sort | while read -r aar; do
    rel=${aar#"$1"/}; dir=$TARGET/aars/${rel%.aar}
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} + 2>/dev/null || true
      touch "$dir/.done"
    fi
    if [ -z "${RES_ONLY:-}" ] && [ ! -f "$dir/.classes" ]; then
      mkdir -p "$2"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
      touch "$dir/.classes"
    fi
  done
}
explode "$AAR_FILES" "$TARGET/aar-classes"
explode "$TARGET/test-aar-files" "$TARGET/test-classes"
rm -rf "$TARGET/aar-classes/module-info.class" "$TARGET/aar-classes/META-INF/versions"
# target/classes is on the class path of javac, kotlinc and surefire; aar-classes keeps the libraries' alone.
[ -n "${RES_ONLY:-}" ] || { mkdir -p "$TARGET/classes" && cp -rlf "$TARGET/aar-classes/." "$TARGET/classes/"; }

# The attrs the framework (API 29) knows, then the AARs' res made acceptable to aapt v1 (once each).
ATTRS=$TARGET/framework-res-attrs.txt
[ -s "$ATTRS" ] || aapt dump resources "$FRAMEWORK" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$ATTRS"
RES_DIRS=(); PKGS=()
while read -r dir; do
  [ -d "$dir/res" ] || continue
  [ -f "$dir/.fixed" ] || { "$JAVA" "$TOOLS/FixAarRes.java" --res "$dir/res" "$ATTRS" && touch "$dir/.fixed"; }
  RES_DIRS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find "$TARGET/aars" -name .done -printf '%h\n' | sort)
EXTRA=$(IFS=:; echo "${PKGS[*]}")

# Pass 1 lists the resources; the ids of the code's tables are pinned (public.xml) for those that exist and
# every view id of the tables is declared; pass 2 links with them.
GEN=$TARGET/gen-res/values
rm -rf "$TARGET/gen-res" "$TARGET/aapt-1" && mkdir -p "$GEN" "$TARGET/aapt-1" "$TARGET/generated-sources/aapt"
"$JAVA" "$TOOLS/FixAarRes.java" --ids "$SRC" "$GEN/ids.xml"
ASSETS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
APP_RES=(); [ -d "$BASEDIR/src/main/res" ] && APP_RES=(-S "$BASEDIR/src/main/res")
link() { # extra args
  aapt package -f --auto-add-overlay --no-version-vectors -M "$BASEDIR/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    "${APP_RES[@]}" -S "$TARGET/gen-res" "${RES_DIRS[@]}" "${ASSETS[@]}" "$@" 2>&1 \
    | grep -v -e 'has no default translation' -e '^ *(' -e 'Warning: AndroidManifest.xml' || true
}
link -F "$TARGET/aapt-1/res.ap_" | grep -iE 'error' && exit 1
aapt dump resources "$TARGET/aapt-1/res.ap_" | grep ' spec resource ' > "$TARGET/aapt-1/names.txt"
"$JAVA" "$TOOLS/FixAarRes.java" --public "$SRC" "$TARGET/aapt-1/names.txt" "$GEN/public.xml"
rm -rf "$TARGET/generated-sources/aapt" && mkdir -p "$TARGET/generated-sources/aapt"
link -m -J "$TARGET/generated-sources/aapt" --extra-packages "$EXTRA" -F "$TARGET/resources.ap_" | grep -iE 'error' && exit 1
"$JAVA" -cp "$ANDROID_ALL" "$TOOLS/FixAarRes.java" --patch-r "$TARGET/generated-sources/aapt"
"$JAVA" "$TOOLS/FixAarRes.java" --swap "$TARGET/resources.ap_" "$TARGET/generated-sources/aapt"
[ -n "${RES_ONLY:-}" ] && { echo "resources linked: $TARGET/resources.ap_"; exit 0; }

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$BASEDIR/src/main/assets
android_custom_package=$APP_PACKAGE
EOF
