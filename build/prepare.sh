#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml). Maven has no Android plugin here, so this script:
#  1. links every file of src/main/java that is not on build/not-yet-built.txt into target/src-built;
#  2. unzips the AARs' classes into target/classes (test-only AARs into target/test-classes);
#  3. links src/main/res with the AARs' res by Debian's aapt into R classes and target/resources.ap_;
#  4. writes the test config through which Robolectric finds those resources.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. Sources
rm -rf "$T/src-built"
mkdir -p "$T/src-built"
skip=$(grep -v '^\s*\(#\|$\)' build/not-yet-built.txt 2>/dev/null || true)
(cd src/main/java && find . -name '*.kt' -o -name '*.java') | sed 's|^\./||' | sort |
  grep -vxFf <(printf '%s\n' "$skip" | sed 's|^src/main/java/||') |
  while read -r f; do
    mkdir -p "$T/src-built/$(dirname "$f")"
    ln -s "$PWD/src/main/java/$f" "$T/src-built/$f"
  done

# 2. AAR classes; done again only when the AAR lists change
main_aars=$(tr ':' '\n' < "$T/aars-main.txt" | sort)
test_aars=$(comm -13 <(echo "$main_aars") <(tr ':' '\n' < "$T/aars-test.txt" | sort))
stamp="$T/aars.stamp"
lists=$(printf '%s\n--\n%s\n' "$main_aars" "$test_aars")
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$lists" ]; then
  rm -rf "$T/aar"
  unpack() { # AAR destination
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/$name"
    mkdir -p "$dir" "$2"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      rm -rf "$T/jar-tmp" && mkdir -p "$T/jar-tmp"
      unzip -qo "$jar" -d "$T/jar-tmp"
      if [ -d "$T/jar-tmp/META-INF/services" ]; then
        mkdir -p "$2/META-INF/services"
        for s in "$T/jar-tmp/META-INF/services"/*; do cat "$s" >> "$2/META-INF/services/$(basename "$s")"; done
        rm -rf "$T/jar-tmp/META-INF/services"
      fi
      cp -r "$T/jar-tmp/." "$2/"
    done
    rm -rf "$T/jar-tmp"
  }
  for a in $main_aars; do unpack "$a" "$T/classes"; done
  for a in $test_aars; do unpack "$a" "$T/test-classes"; echo "$a" >> "$T/aar/test-only.txt"; done
  echo "$lists" > "$stamp"
fi

# 3. Resources. aapt 1 with the API 29 framework needs the AARs' res rewritten: <id name> as <item
# type="id">, no res/*-vNN folders past 29, no android: attributes that API 29 lacks.
rm -rf "$T/res" "$T/gen-r" && mkdir -p "$T/res" "$T/gen-r" "$T/merged"
res_args=(-S src/main/res)
extra=()
for dir in "$T"/aar/*/; do
  name=$(basename "$dir")
  [ -s "$dir/R.txt" ] && extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  out="$T/res/$name"
  mkdir -p "$out"
  for sub in "$dir"/res/*/; do
    v=$(basename "$sub" | sed -n 's/.*-v\([0-9]\+\)$/\1/p')
    [ -n "$v" ] && [ "$v" -gt 29 ] && continue
    cp -r "$sub" "$out/"
  done
  find "$out" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
    s{\s+android:lStar="[^"]*"}{}g;
    s{<item name="android:lStar">[^<]*</item>|<attr name="android:lStar"/>}{}g'
  res_args+=(-S "$out")
done
# The manifest linked for Robolectric also holds the test-only AARs' activities.
app_entries=$(for a in $(cat "$T/aar/test-only.txt" 2>/dev/null); do
  perl -0ne 'print $1 if m{<application[^>]*>(.*?)</application>}s' "$T/aar/$(basename "$a" .aar)/AndroidManifest.xml"
done)
APP_ENTRIES="$app_entries" perl -0pe 's{</application>}{$ENV{APP_ENTRIES}\n    </application>}' \
  src/main/AndroidManifest.xml > "$T/merged/AndroidManifest.xml"
mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/merged/AndroidManifest.xml" "${res_args[@]}" -A "$T/assets" -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -J "$T/gen-r" -F "$T/resources.ap_"
mkdir -p "$T/classes"
javac -nowarn -d "$T/classes" $(find "$T/gen-r" -name R.java)

# 4. Robolectric's resources
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$T/merged/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dortatra.tv
EOF
