#!/usr/bin/env bash
# Called by Maven in generate-sources. Copies src/main/java to <target>/staged-src less the files
# listed in build/excluded-sources.txt (none with STAGE_ALL=1), and stubs/ likewise (paths stubs/...), puts the AARs' classes on the class
# path and has Debian's aapt write R and the resource package (.ap_) from src/main/res plus the AARs' res.
set -euo pipefail
T=${1:-target}
cd "$(dirname "$0")/.."
rm -rf "$T/staged-src"; mkdir -p "$T/staged-src"
{ (cd src/main/java && find . -type f -name '*.kt' -o -type f -name '*.java') | sed 's|^\./||'
  [ -d stubs ] && find stubs -type f -name "*.kt" -o -type f -name "*.java"; } | sort > "$T/all-sources.txt"
if [ "${STAGE_ALL:-}" = 1 ]; then grep -v '^com/poc/idiomx/R\$' "$T/all-sources.txt" > "$T/staged.txt"
else grep -v '^#' build/excluded-sources.txt | grep . | sort | comm -23 "$T/all-sources.txt" - > "$T/staged.txt"; fi
grep -v '^stubs/' "$T/staged.txt" | tar -C src/main/java -cf - -T - | tar -C "$T/staged-src" -xf -
grep '^stubs/' "$T/staged.txt" | sed 's|^stubs/||' | tar -C stubs -cf - -T - | tar -C "$T/staged-src" -xf -
FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-x
if [ "$(cat "$X/.done" 2>/dev/null)" != "$(ls "$T/aars")" ]; then
  rm -rf "$X"; mkdir -p "$X" "$T/classes"
  for aar in "$T"/aars/*.aar; do
    d=$X/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -qo "$j" -d "$T/classes" 2>/dev/null || true; }
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g'
    fi
  done
  java -cp "$(ls "$T"/jetify/*.jar | tr '\n' :)" build/Jetify.java "$T/classes/com/scwang"
  rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions" "$T/classes/META-INF/MANIFEST.MF"
  ls "$T/aars" > "$X/.done"
fi
res=(); pkgs=com.poc.idiomx
for d in "$X"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FW" --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/idiomx.ap_"
