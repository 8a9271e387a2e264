#!/usr/bin/env bash
# Maven puts no AAR on a class path: unzip each AAR, put its classes.jar on the class path
# (test AARs on the test class path) and let aapt build R and the resource table.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
for a in target/aar-files/*.aar; do
  n=$(basename "$a" .aar)
  [ -d "target/aar/$n" ] || unzip -qo "$a" -d "target/aar/$n"
done
S="-S src/main/res -S stubs/res"
P=com.xuexiang.xui
for d in target/aar/*; do
  case $d in *monitor*|*espresso*) out=target/test-classes;; *) out=target/classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  # aapt v1 does not know the <id> tag
  for f in "$d"/res/values*/*.xml; do
    [ -f "$f" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$f"
  done
  [ -d "$d/res" ] && S="$S -S $d/res"
  [ -f "$d/R.txt" ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S -I "$FRAMEWORK_RES" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$P"
